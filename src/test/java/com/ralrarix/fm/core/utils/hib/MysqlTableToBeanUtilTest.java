/*
 * Generates entity, DAO and key classes from live tables with MysqlTableToBeanUtil, checks the
 * written Java text, then compiles it with the system compiler. createTables rebuilds two tables
 * once per class. One has an auto-increment key, a camel-case column and underscore columns; the
 * other has a two-column primary key.
 */
package com.ralrarix.fm.core.utils.hib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;

import javax.persistence.Entity;
import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs against the MySQL/MariaDB server that jdbc.url names (pom.xml, .ci/run), where fmcore_other holds a
 * table of the same name.
 */
public class MysqlTableToBeanUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void createTables() throws Exception {
        try (Connection con = DBPool.getInstance().getConnection(); Statement st = con.createStatement()) {
            st.execute("drop table if exists fm_gen_user_order");
            st.execute("create table fm_gen_user_order (id bigint auto_increment primary key, nickName varchar(32),"
                    + " order_status int, create_time datetime)");
            // Created only if absent and never dropped here, unlike the two tables in the default
            // schema.
            st.execute("create table if not exists fmcore_other.fm_gen_user_order (id bigint primary key, note text)");
            st.execute("drop table if exists fm_gen_user_ticket");
            st.execute("create table fm_gen_user_ticket (user_id bigint, ticket_no varchar(32), price int,"
                    + " primary key (user_id, ticket_no))");
        }
    }

    private static String read(File file) throws IOException {
        return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }

    /** Compiles the given sources with javax.persistence on the class path; 0 when they compile. */
    private int compile(File... sources) throws Exception {
        // Finds the javax.persistence jar through the code source of Entity, so the generated
        // annotations resolve.
        String persistence = new File(Entity.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // Four fixed arguments, -d with a fresh output folder and -cp with that jar, then one path
        // per source.
        String[] args = new String[4 + sources.length];
        args[0] = "-d";
        args[1] = folder.newFolder().getPath();
        args[2] = "-cp";
        args[3] = persistence;
        for (int i = 0; i < sources.length; i++) {
            args[4 + i] = sources[i].getPath();
        }
        // getSystemJavaCompiler returns null without a JDK, so this test needs a JDK rather than a
        // bare JRE.
        return ToolProvider.getSystemJavaCompiler().run(null, null, null, args);
    }

    @Test
    public void tableToBeanWritesEntityDaoAndDaoImpl() throws Exception {
        File path = folder.newFolder();
        // Table fm_gen_user_order becomes class FmGenUserOrder, written under the given path into
        // dao/pojo, dao and dao/impl.
        MysqlTableToBeanUtil.tableToBean("fm_gen_user_order", path.getPath(), "gen.shop", "tester", 1);

        File entity = new File(path, "dao/pojo/FmGenUserOrder.java");
        String code = read(entity);
        assertTrue(code.startsWith("package gen.shop.dao.pojo;"));
        // datetime maps to Date and brings its import, while bigint maps to Long, varchar to
        // String and int to Integer.
        assertTrue(code.contains("import java.util.Date;"));
        assertTrue(code.contains("private Long id;"));
        // Field names lowercase the whole column first, so nickName becomes nickname while
        // order_status becomes orderStatus.
        assertTrue(code.contains("private String nickname;"));
        assertTrue(code.contains("private Integer orderStatus;"));
        assertTrue(code.contains("private Date createTime;"));
        // Key annotations sit on the getter, with 4-space indents and \n line ends, and the
        // auto-increment key gets IDENTITY generation.
        assertTrue(code.contains("    @Id\n    @Column(name = \"id\")\n    @GeneratedValue(strategy = GenerationType.IDENTITY)\n    public Long getId()"));
        assertTrue(code.contains("@Column(name = \"order_status\")\n    public Integer getOrderStatus()"));
        assertTrue(code.contains("public void setCreateTime(Date createTime)"));
        assertFalse(code.contains("@IdClass"));

        File dao = new File(path, "dao/FmGenUserOrderDao.java");
        String impl = read(new File(path, "dao/impl/FmGenUserOrderDaoImpl.java"));
        assertTrue(impl.contains("import gen.shop.dao.pojo.FmGenUserOrder;"));
        assertTrue(impl.contains("@Repository(\"fmGenUserOrderDao\")"));
        // The entity and DAO interface must compile together with only javax.persistence on the
        // class path.
        assertEquals(0, compile(entity, dao));
    }

    @Test
    public void compositeKeyGetsAPkClassThatTheEntityNames() throws Exception {
        File path = folder.newFolder();
        MysqlTableToBeanUtil.tableToBean("fm_gen_user_ticket", path.getPath(), "gen.shop", "tester", 2);

        File entity = new File(path, "dao/pojo/FmGenUserTicket.java");
        File pk = new File(path, "dao/pojo/FmGenUserTicketPK.java");
        // The entity names its key class by its fully qualified name.
        assertTrue(read(entity).contains("@IdClass(gen.shop.dao.pojo.FmGenUserTicketPK.class)"));
        String pkCode = read(pk);
        assertTrue(pkCode.contains("private Long userId;"));
        assertTrue(pkCode.contains("private String ticketNo;"));
        // The key class holds only the key columns, and this call with 2 writes no DAO interface.
        assertFalse(pkCode.contains("price"));
        assertFalse(new File(path, "dao/FmGenUserTicketDao.java").exists());
        assertEquals(0, compile(entity, pk));
    }

    @Test
    public void tableToBean1NamesFieldsWithUnderlineToCamel2() throws Exception {
        File path = folder.newFolder();
        // tableToBean1 returns the text it writes. It names fields with underlineToCamel2, which
        // leaves nickName unchanged, yet the getter still becomes getNickname because accessor
        // names lowercase first.
        String code = MysqlTableToBeanUtil.tableToBean1("fm_gen_user_order", path.getPath(), "gen.shop", "tester", 2);
        assertTrue(code.contains("private String nickName;"));
        assertTrue(code.contains("return nickName;"));
        assertTrue(code.contains("public String getNickname()"));
        assertEquals(code, read(new File(path, "dao/pojo/FmGenUserOrder.java")));
    }
}
