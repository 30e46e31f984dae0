/*
 * Generates JPA source files from a MySQL table's metadata. tableToBean and tableToBean1 read the
 * table's columns and its primary-key columns from information_schema over a DBPool connection.
 * They build an @Entity class as a string, using getJavaType for field types, and write it under
 * path/dao/pojo. With more than one primary-key column they also write a <Name>PK class that
 * @IdClass refers to, and with type 1 they call makeDaofile for a DAO interface and
 * implementation. The two methods differ only in how field names are derived.
 */
package com.ralrarix.fm.core.utils.hib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *mysql数据库 table生成对应的javaBean实体
 *
 */
public class MysqlTableToBeanUtil {
	
	
	
	
	
	/**
	 * Maps a MySQL DATA_TYPE to the simple Java type name written into generated code. The match
	 * is exact and case-sensitive, and anything not listed, null included, falls to String. For
	 * example, "bigint" gives Long, "timestamp" gives Long rather than Date, and "decimal" or
	 * "tinyint" give String.
	 */
	public static String getJavaType(String dbType){
		String dbValue="";
		if("int".equals(dbType)){
			dbValue="Integer";
		}else if("varchar".equals(dbType)){
			dbValue="String";
		}else if("double".equals(dbType)){
			dbValue="Double";
		}else if("bigint".equals(dbType)){
			dbValue="Long";
		}else if("char".equals(dbType)){
			dbValue="String";
		}else if("integer".equals(dbType)){
			dbValue="Integer";
		}else if("date".equals(dbType)){
			dbValue="Date";
		}else if("datetime".equals(dbType)){
			dbValue="Date";
		}else if("timestamp".equals(dbType)){
			dbValue="Long";
		}else if("text".equals(dbType)){
			dbValue="String";
		}else{
			dbValue="String";
		}
		return dbValue;
	}
	
	/**
	 * 
	 * 
	 * @param tableName   数据表表名
	 * @param path        生成文件所存的路径
	 * @param packageName 生成包名
	 * @param author      作者
	 * @param type        是否生成dao接口文件和daoImpl; 1 生成,2 不生成   
	 * @throws SQLException
	 */
	@SuppressWarnings("resource")
	public static String tableToBean(String tableName,String path,String packageName,String author,int type) throws SQLException{
		// code collects the entity source and is the return value; pkCode is filled only when the
		// table has a composite key.
		String code="";
		String pkCode="";
		// Filters by table name in the connection's current schema, database().
		String sql="select COLUMN_NAME,DATA_TYPE,COLUMN_KEY,EXTRA from information_schema.COLUMNS where table_schema = database() and table_name = ?" ;
		
		// Same lookup limited to primary-key columns; its row count decides whether a
		// composite-key class is generated.
		String sql1="select COLUMN_NAME,DATA_TYPE,COLUMN_KEY,EXTRA from information_schema.COLUMNS where table_schema = database() and table_name = ? and COLUMN_KEY='PRI'" ;
		
		Connection con=null;
		try {
			con = DBPool.getInstance().getConnection();
		    PreparedStatement ps=con.prepareStatement(sql);
		    ps.setString(1, tableName);
		    ResultSet re=ps.executeQuery();
		    PreparedStatement ps1=con.prepareStatement(sql1);
		    ps1.setString(1, tableName);
		    ResultSet re1=ps1.executeQuery();
		    List<Map<String,String>> maps=new ArrayList<>();
		    List<Map<String,String>> maps1=new ArrayList<>();
		    // Each column becomes a map with the keys columnName, dataType, key and extra; the
		    // later loops read these keys by name, so renaming one here means changing every
		    // lookup.
		    while(re.next()){
		    	
		    	String columnName=re.getString("COLUMN_NAME");
		    	String dataType=re.getString("DATA_TYPE");
		    	String key=re.getString("COLUMN_KEY");
		    	String extra=re.getString("EXTRA");
		    	Map<String,String> map=new HashMap<>();
		    	map.put("columnName", columnName);
		    	map.put("dataType", dataType);
		    	map.put("key", key);
		    	map.put("extra", extra);
		    	maps.add(map);
		    }
		    // Key rows leave out extra, so maps1 entries have no "extra" entry; only the entity
		    // block reads that key.
		    while(re1.next()){
		    	String columnName=re1.getString("COLUMN_NAME");
		    	String dataType=re1.getString("DATA_TYPE");
		    	String key=re1.getString("COLUMN_KEY");
		    	Map<String,String> map=new HashMap<>();
		    	map.put("columnName", columnName);
		    	map.put("dataType", dataType);
		    	map.put("key", key);
		    	maps1.add(map);
		    }
		    
		    //拼接  包名
		    code+="package "+packageName+".dao.pojo;\n";
		    code+="\n";
		    // Date is imported once, on the first date or datetime column; timestamp columns map
		    // to Long and need no import.
		    for(Map<String,String> m: maps){
	    		if(m.get("dataType").equals("datetime")||m.get("dataType").equals("date")){
	    			code+="import java.util.Date;\n";
	    			break;
	    		}; 
	    	}
		    code+="import javax.persistence.Column;\n";
		    code+="import javax.persistence.Entity;\n";
		    code+="import javax.persistence.Id;\n";
		    // Example: columns a int PRI, b varchar PRI and c datetime give maps of size 3 and
		    // maps1 of size 2. So IdClass is imported and annotated, Date is imported, and a PK
		    // class with an Integer and a String field is written further down. A single-key table
		    // gets only @Id.
		    if(maps1.size()>1){
		    	code+="import javax.persistence.IdClass;\n";
		    }
		    code+="import javax.persistence.Table;\n";
		    // GeneratedValue and GenerationType are imported if at least one column's EXTRA is
		    // exactly auto_increment, the same test used per getter below.
		    for(Map<String,String> m: maps){
	    		if("auto_increment".equals(m.get("extra"))){
	    			code+="import javax.persistence.GeneratedValue;\n";
	    	    	code+="import javax.persistence.GenerationType;\n";
	    			break;
	    		}; 
	    	}
		    
		    
		    
		    code+="\n";
		    code+="/**\n";
		    code+=" * @author "+author+"\n";
		    // The header stamps the generation time through DateUtil, so regenerating an unchanged
		    // table still yields a different file.
		    code+=" * @date "+DateUtil.dateFormat(new Date())+"\n";
		    code+=" * @version v1.0\n";
		    code+=" * 说明：表【"+tableName+"】实体类，由hibernateToolv1.0工具自动生成\n";
		    code+=" */\n";
		    code+="@Entity\n";
		    // Uses the same condition as the PK block further down, and names the class written
		    // there, in <packageName>.dao.pojo beside the entity.
		    if(maps1.size()>1){
		    	code+="@IdClass("+packageName+".dao.pojo."+UnderLineUtill.underlineToCamel3(tableName)+"PK.class)\n";
		    }
		    code+="@Table(name = \""+tableName+"\")\n";
		    code+="public class "+UnderLineUtill.underlineToCamel3(tableName)+" implements java.io.Serializable {\n";
		    code+="\n";
		    //拼接变量
		    for(Map<String,String> m: maps){
		    	// Field type and name must match the getter and setter emitted below, which use
		    	// the same getJavaType and underlineToCamelPam calls.
		    	code+="    private "+getJavaType(m.get("dataType"))+" "+UnderLineUtill.underlineToCamelPam(m.get("columnName"))+";\n";
		    }
		    //拼接 get  set
		    for(Map<String,String> m: maps){
		    	code+="\n";
		    	// Mapping annotations go on the getters, not the fields. Every PRI column gets
		    	// @Id, so a composite key yields several @Id getters whose types must match the
		    	// fields of the PK class.
		    	if("PRI".equals(m.get("key"))){
		    		code+="    @Id\n";
		    	}
		    	code+="    @Column(name = \""+m.get("columnName")+"\")\n";
		    	if("auto_increment".equals(m.get("extra"))){
		    		code+="    @GeneratedValue(strategy = GenerationType.IDENTITY)\n";
		    	}
	    		code+="    public "+getJavaType(m.get("dataType"))+" get"+UnderLineUtill.underlineToCamelGetSet(m.get("columnName"))+"() {\n";
	    		code+="        return "+UnderLineUtill.underlineToCamelPam(m.get("columnName"))+";\n";
	    		code+="    }\n";
	    		code+="\n";
	    		code+="    public void set"+UnderLineUtill.underlineToCamelGetSet(m.get("columnName"))+"("+getJavaType(m.get("dataType"))+" "+UnderLineUtill.underlineToCamelPam(m.get("columnName"))+") {\n";
	    		code+="        this."+UnderLineUtill.underlineToCamelPam(m.get("columnName"))+" = "+UnderLineUtill.underlineToCamelPam(m.get("columnName"))+";\n";
	    		code+="    }\n";
	    	}
		    code+="}\n";
		    //生成文件
		    try {
	        	// Files go to path/dao/pojo while the package line says packageName.dao.pojo, so
	        	// path is expected to be the source directory of packageName; FileOutputStream
	        	// overwrites an existing file of the same name.
	        	File headPath=new File(path+"/dao/pojo");
	        	 if(!headPath.exists()){
	 	        	headPath.mkdirs();
	        	 }
	            OutputStreamWriter out=new OutputStreamWriter(new FileOutputStream(path+"/dao/pojo/"+UnderLineUtill.underlineToCamel3(tableName)+".java"),"UTF-8");
	            out.write(code);
	            out.flush();
	            out.close();
	        } catch (IOException e) {
	            // A write failure is only printed; generation goes on with the DAO and PK files.
	            e.printStackTrace();
	        }
		    
		    // type 1 asks for the DAO interface and implementation, and any other value skips
		    // them. The second converted form of the table name passed here becomes the
		    // @Repository bean name.
		    if(type==1){
		    	makeDaofile(UnderLineUtill.underlineToCamel3(tableName), UnderLineUtill.underlineToCamel2(tableName), packageName, author, path);
		    }
		    
		    
		    
		    
		    
		    
		    // For composite keys only, emits a plain Serializable class that holds just the
		    // primary-key columns with matching accessors. It is written beside the entity as
		    // <Name>PK.java, the name the @IdClass annotation above points to.
		    if(maps1.size()>1){	
		    	//拼接  包名
		    	pkCode+="package "+packageName+".dao.pojo;\n";
		    	pkCode+="\n";
		    	for(Map<String,String> m: maps1){
		    		if(m.get("dataType").equals("datetime")||m.get("dataType").equals("date")){
		    			pkCode+="import java.util.Date;\n";
		    			break;
		    		}; 
		    	}
			    
			    
			    
			    
		    	pkCode+="\n"; 	
		    	pkCode+="/**\n";
		    	pkCode+=" * @author "+author+"\n";
		    	pkCode+=" * @date "+DateUtil.dateFormat(new Date())+"\n";
		    	pkCode+=" * @version v1.0\n";
		    	pkCode+=" * 说明：表【"+tableName+"】实体主键类，由hibernateToolv1.0工具自动生成\n";
		    	pkCode+=" */\n";
		    	pkCode+="public class "+UnderLineUtill.underlineToCamel3(tableName)+"PK implements java.io.Serializable {\n";
		    	pkCode+="\n";
		    	//拼接变量
		    	for(Map<String,String> m: maps1){
		    		pkCode+="    private "+getJavaType(m.get("dataType"))+" "+UnderLineUtill.underlineToCamelPam(m.get("columnName"))+";\n";
		    	}
		    	//拼接 get  set
		    	for(Map<String,String> m: maps1){
		    		pkCode+="\n";
		    		pkCode+="    public "+getJavaType(m.get("dataType"))+" get"+UnderLineUtill.underlineToCamelGetSet(m.get("columnName"))+"() {\n";
		    		pkCode+="        return "+UnderLineUtill.underlineToCamelPam(m.get("columnName"))+";\n";
		    		pkCode+="    }\n";
		    		pkCode+="\n";
		    		pkCode+="    public void set"+UnderLineUtill.underlineToCamelGetSet(m.get("columnName"))+"("+getJavaType(m.get("dataType"))+" "+UnderLineUtill.underlineToCamelPam(m.get("columnName"))+") {\n";
		    		pkCode+="        this."+UnderLineUtill.underlineToCamelPam(m.get("columnName"))+" = "+UnderLineUtill.underlineToCamelPam(m.get("columnName"))+";\n";
		    		pkCode+="    }\n";
		    	}
		    	pkCode+="}\n";
		    	//生成文件
		    	try {
		    		File headPath=new File(path+"/dao/pojo");
		    		if(!headPath.exists()){
		    			headPath.mkdirs();
		    		}
		    		OutputStreamWriter out=new OutputStreamWriter(new FileOutputStream(path+"/dao/pojo/"+UnderLineUtill.underlineToCamel3(tableName)+"PK.java"),"UTF-8");
		    		out.write(pkCode);
		    		out.flush();
		    		out.close();
		    	} catch (IOException e) {
		    		e.printStackTrace();
		    	}	
		    }
		    
		    
		    
		    
		    
		} catch (Exception e) {
			// Any failure in connecting, querying or generating is printed and swallowed, so the
			// method still returns whatever code was built so far, possibly empty or partial; only
			// an SQLException from closing the connection reaches the caller.
			e.printStackTrace();
		}finally{
			if(con!=null){
				con.close();
			}
		}
		return code;
	}
	
	
	
	/**
	 * 
	 * 
	 * @param tableName   数据表表名
	 * @param path        生成文件所存的路径
	 * @param packageName 生成包名
	 * @param author      作者
	 * @param type        是否生成dao接口文件和daoImpl; 1 生成,2 不生成   
	 * @throws SQLException 
	 */
	@SuppressWarnings("resource")
	public static String tableToBean1(String tableName,String path,String packageName,String author,int type) throws SQLException{
		// Same generation as tableToBean, with the same files and DAO step, except that field
		// names, accessor parameters and assignments come from underlineToCamel2 instead of
		// underlineToCamelPam. Getter and setter suffixes still use underlineToCamelGetSet, so a
		// change to the shared steps has to be made in both methods.
		String code="";
		String pkCode="";
		String sql="select COLUMN_NAME,DATA_TYPE,COLUMN_KEY,EXTRA from information_schema.COLUMNS where table_schema = database() and table_name = ?" ;
		
		String sql1="select COLUMN_NAME,DATA_TYPE,COLUMN_KEY,EXTRA from information_schema.COLUMNS where table_schema = database() and table_name = ? and COLUMN_KEY='PRI'" ;
		
		Connection con=null;
		try {
			con = DBPool.getInstance().getConnection();
		    PreparedStatement ps=con.prepareStatement(sql);
		    ps.setString(1, tableName);
		    ResultSet re=ps.executeQuery();
		    PreparedStatement ps1=con.prepareStatement(sql1);
		    ps1.setString(1, tableName);
		    ResultSet re1=ps1.executeQuery();
		    List<Map<String,String>> maps=new ArrayList<>();
		    List<Map<String,String>> maps1=new ArrayList<>();
		    while(re.next()){
		    	
		    	String columnName=re.getString("COLUMN_NAME");
		    	String dataType=re.getString("DATA_TYPE");
		    	String key=re.getString("COLUMN_KEY");
		    	String extra=re.getString("EXTRA");
		    	Map<String,String> map=new HashMap<>();
		    	map.put("columnName", columnName);
		    	map.put("dataType", dataType);
		    	map.put("key", key);
		    	map.put("extra", extra);
		    	maps.add(map);
		    }
		    while(re1.next()){
		    	String columnName=re1.getString("COLUMN_NAME");
		    	String dataType=re1.getString("DATA_TYPE");
		    	String key=re1.getString("COLUMN_KEY");
		    	Map<String,String> map=new HashMap<>();
		    	map.put("columnName", columnName);
		    	map.put("dataType", dataType);
		    	map.put("key", key);
		    	maps1.add(map);
		    }
		    
		    //拼接  包名
		    code+="package "+packageName+".dao.pojo;\n";
		    code+="\n";
		    for(Map<String,String> m: maps){
	    		if(m.get("dataType").equals("datetime")||m.get("dataType").equals("date")){
	    			code+="import java.util.Date;\n";
	    			break;
	    		}; 
	    	}
		    
		    code+="import javax.persistence.Column;\n";
		    code+="import javax.persistence.Entity;\n";
		    code+="import javax.persistence.Id;\n";
		    if(maps1.size()>1){
		    	code+="import javax.persistence.IdClass;\n";
		    }
		    code+="import javax.persistence.Table;\n";
		    for(Map<String,String> m: maps){
	    		if("auto_increment".equals(m.get("extra"))){
	    			code+="import javax.persistence.GeneratedValue;\n";
	    	    	code+="import javax.persistence.GenerationType;\n";
	    			break;
	    		}; 
	    	}
		    
		    
		    code+="\n";
		    code+="/**\n";
		    code+=" * @author "+author+"\n";
		    code+=" * @date "+DateUtil.dateFormat(new Date())+"\n";
		    code+=" * @version v1.0\n";
		    code+=" * 说明：表【"+tableName+"】实体类，由hibernateToolv1.0工具自动生成\n";
		    code+=" */\n";
		    code+="@Entity\n";
		    if(maps1.size()>1){
		    	code+="@IdClass("+packageName+".dao.pojo."+UnderLineUtill.underlineToCamel3(tableName)+"PK.class)\n";
		    }
		    code+="@Table(name = \""+tableName+"\")\n";
		    code+="public class "+UnderLineUtill.underlineToCamel3(tableName)+" implements java.io.Serializable {\n";
		    code+="\n";
		    //拼接变量
		    for(Map<String,String> m: maps){
		    	// This is the naming call that differs from tableToBean; the getter body and
		    	// setter below use the same call so the field references resolve.
		    	code+="    private "+getJavaType(m.get("dataType"))+" "+UnderLineUtill.underlineToCamel2(m.get("columnName"))+";\n";
		    }
		    //拼接 get  set
		    for(Map<String,String> m: maps){
		    	code+="\n";
		    	if("PRI".equals(m.get("key"))){
		    		code+="    @Id\n";
		    	}
		    	code+="    @Column(name = \""+m.get("columnName")+"\")\n";
		    	if("auto_increment".equals(m.get("extra"))){
		    		code+="    @GeneratedValue(strategy = GenerationType.IDENTITY)\n";
		    	}
	    		code+="    public "+getJavaType(m.get("dataType"))+" get"+UnderLineUtill.underlineToCamelGetSet(m.get("columnName"))+"() {\n";
	    		code+="        return "+UnderLineUtill.underlineToCamel2(m.get("columnName"))+";\n";
	    		code+="    }\n";
	    		code+="\n";
	    		code+="    public void set"+UnderLineUtill.underlineToCamelGetSet(m.get("columnName"))+"("+getJavaType(m.get("dataType"))+" "+UnderLineUtill.underlineToCamel2(m.get("columnName"))+") {\n";
	    		code+="        this."+UnderLineUtill.underlineToCamel2(m.get("columnName"))+" = "+UnderLineUtill.underlineToCamel2(m.get("columnName"))+";\n";
	    		code+="    }\n";
	    	}
		    code+="}\n";
		    //生成文件
		    try {
	        	File headPath=new File(path+"/dao/pojo");
	        	 if(!headPath.exists()){
	 	        	headPath.mkdirs();
	        	 }
	            OutputStreamWriter out=new OutputStreamWriter(new FileOutputStream(path+"/dao/pojo/"+UnderLineUtill.underlineToCamel3(tableName)+".java"),"UTF-8");
	            out.write(code);
	            out.flush();
	            out.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
		    
		    if(type==1){
		    	makeDaofile(UnderLineUtill.underlineToCamel3(tableName), UnderLineUtill.underlineToCamel2(tableName), packageName, author, path);
		    }
		    
		    
		    
		    
		    
		    
		    if(maps1.size()>1){	
		    	//拼接  包名
		    	pkCode+="package "+packageName+".dao.pojo;\n";
		    	pkCode+="\n";
		    	for(Map<String,String> m: maps1){
		    		if(m.get("dataType").equals("datetime")||m.get("dataType").equals("date")){
		    			pkCode+="import java.util.Date;\n";
		    			break;
		    		}; 
		    	}
			    
			    
			    
			    
		    	pkCode+="\n"; 	
		    	pkCode+="/**\n";
		    	pkCode+=" * @author "+author+"\n";
		    	pkCode+=" * @date "+DateUtil.dateFormat(new Date())+"\n";
		    	pkCode+=" * @version v1.0\n";
		    	pkCode+=" * 说明：表【"+tableName+"】实体主键类，由hibernateToolv1.0工具自动生成\n";
		    	pkCode+=" */\n";
		    	pkCode+="public class "+UnderLineUtill.underlineToCamel3(tableName)+"PK implements java.io.Serializable {\n";
		    	pkCode+="\n";
		    	//拼接变量
		    	for(Map<String,String> m: maps1){
		    		// PK fields use the same naming call as the entity fields so the @IdClass
		    		// property names line up.
		    		pkCode+="    private "+getJavaType(m.get("dataType"))+" "+UnderLineUtill.underlineToCamel2(m.get("columnName"))+";\n";
		    	}
		    	//拼接 get  set
		    	for(Map<String,String> m: maps1){
		    		pkCode+="\n";
		    		pkCode+="    public "+getJavaType(m.get("dataType"))+" get"+UnderLineUtill.underlineToCamelGetSet(m.get("columnName"))+"() {\n";
		    		pkCode+="        return "+UnderLineUtill.underlineToCamel2(m.get("columnName"))+";\n";
		    		pkCode+="    }\n";
		    		pkCode+="\n";
		    		pkCode+="    public void set"+UnderLineUtill.underlineToCamelGetSet(m.get("columnName"))+"("+getJavaType(m.get("dataType"))+" "+UnderLineUtill.underlineToCamel2(m.get("columnName"))+") {\n";
		    		pkCode+="        this."+UnderLineUtill.underlineToCamel2(m.get("columnName"))+" = "+UnderLineUtill.underlineToCamel2(m.get("columnName"))+";\n";
		    		pkCode+="    }\n";
		    	}
		    	pkCode+="}\n";
		    	//生成文件
		    	try {
		    		File headPath=new File(path+"/dao/pojo");
		    		if(!headPath.exists()){
		    			headPath.mkdirs();
		    		}
		    		OutputStreamWriter out=new OutputStreamWriter(new FileOutputStream(path+"/dao/pojo/"+UnderLineUtill.underlineToCamel3(tableName)+"PK.java"),"UTF-8");
		    		out.write(pkCode);
		    		out.flush();
		    		out.close();
		    	} catch (IOException e) {
		    		e.printStackTrace();
		    	}	
		    }
		    
		    
		    
		    
		    
		} catch (Exception e) {
			// As in tableToBean, errors are printed and the partly built code is returned.
			e.printStackTrace();
		}finally{
			if(con!=null){
				con.close();
			}
		}
		return code;
	}
	
	
	
	
	
	
	/**
	 * Writes a DAO interface with save, update, delete and saveOrUpdate methods named after
	 * entityName, plus an implementation that extends BaseDao<entityName> and forwards each method
	 * to the inherited operation of the same base name. entityName must be the generated entity
	 * class name, because both files import packageName.dao.pojo.entityName. lentityName only
	 * forms the bean name, so "order" gives "orderDao".
	 */
	public static void makeDaofile(String entityName,String lentityName,String packageName,String author,String path){
		
		String daoCode="";
		daoCode+="package "+packageName+".dao;\n";
		daoCode+="\n";
		daoCode+="import "+packageName+".dao.pojo."+entityName+";\n";
		daoCode+="\n";
		daoCode+="/**\n";
		daoCode+=" *\n";
		daoCode+=" * @author "+author+"\n";
		daoCode+=" *\n";
		daoCode+=" */\n";
		daoCode+="public interface "+entityName+"Dao {\n";
		daoCode+="\n";
		daoCode+="    public void save"+entityName+"("+entityName+" ent); \n";
		daoCode+="\n";
		daoCode+="    public void update"+entityName+"("+entityName+" ent);\n";
		daoCode+="\n";
		daoCode+="    public void delete"+entityName+"("+entityName+" ent);\n";
		daoCode+="\n";
		daoCode+="    public void saveOrUpdate"+entityName+"("+entityName+" ent);\n";
		daoCode+="\n";
		daoCode+="}\n";
		try {
        	// The interface goes to path/dao in package packageName.dao; if it fails, the error is
        	// printed and the implementation is still written.
        	File headPath=new File(path+"/dao");
        	 if(!headPath.exists()){
 	        	headPath.mkdirs();
        	 }
            OutputStreamWriter out=new OutputStreamWriter(new FileOutputStream(path+"/dao/"+entityName+"Dao.java"),"UTF-8");
            out.write(daoCode);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
		
		String implCode="";
		implCode+="package "+packageName+".dao.impl;\n";
		implCode+="\n";
		implCode+="import org.springframework.stereotype.Repository;\n";
		// This import names a fixed package, not one built from packageName, so generated
		// implementations compile only where that BaseDao, with save, update, delete and
		// saveOrUpdate, is on the classpath.
		implCode+="import com.agileeagle.gf.framework.db.BaseDao;\n";
		implCode+="import "+packageName+".dao.pojo."+entityName+";\n";
		implCode+="import "+packageName+".dao."+entityName+"Dao;\n";
		implCode+="\n";
		implCode+="/**\n";
		implCode+=" *\n";
		implCode+=" * @author "+author+"\n";
		implCode+=" *\n";
		implCode+=" */\n";
		implCode+="@Repository(\""+lentityName+"Dao\")\n";
		implCode+="public class "+entityName+"DaoImpl extends BaseDao<"+entityName+"> implements "+entityName+"Dao {\n";
		implCode+="\n";            
		implCode+="    public void save"+entityName+"("+entityName+" ent) {\n";
		implCode+="        save(ent);\n";
		implCode+="    }\n";
		implCode+="\n";           
		implCode+="    public void update"+entityName+"("+entityName+" ent) {\n";
		implCode+="        update(ent);\n";
		implCode+="    }\n";
		implCode+="\n";           
		implCode+="    public void delete"+entityName+"("+entityName+" ent) {\n";
		implCode+="        delete(ent);\n";
		implCode+="    }\n";
		implCode+="\n";           
		implCode+="    public void saveOrUpdate"+entityName+"("+entityName+" ent) {\n";
		implCode+="        saveOrUpdate(ent);\n";
		implCode+="    }\n";
		implCode+="\n";           
		implCode+="}\n";
		
		
		try {
        	// The implementation goes to path/dao/impl in package packageName.dao.impl; like every
        	// write here, it overwrites an existing file.
        	File headPath=new File(path+"/dao/impl");
        	 if(!headPath.exists()){
 	        	headPath.mkdirs();
        	 }
            OutputStreamWriter out=new OutputStreamWriter(new FileOutputStream(path+"/dao/impl/"+entityName+"DaoImpl.java"),"UTF-8");
            out.write(implCode);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	
	
	
	
	
	
	


}
