/*
 * Makes blocking HTTP GET and POST calls and returns the body as a string, as bytes, or as an
 * HttpResp holding status, status line and body. Every client built by getHttpClient draws on one
 * pooled, thread-safe connection manager that the static block creates once, so pool limits apply
 * across all callers and threads. Failures come back as null results, or as null HttpResp content,
 * rather than as exceptions. The retry variants loop on exactly that null signal, with growing
 * pauses. httpUrlRequest stands apart and uses a plain HttpURLConnection instead of the pool.
 */
package com.ralrarix.fm.core.utils;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpConnectionManager {

    private static final Log log = LogFactory.getLog(HttpConnectionManager.class);

    /**
     * Read timeout of 8000 ms, which getHttpClient also applies to each client.
     */
    private static final int SO_TIMEOUT = 1000*8;

    private static final int CONNECTION_TIMEOUT = 1000*8;

    /**
     * Shared by every client from getHttpClient. It is assigned once in the static block and never
     * replaced.
     */
    private static ThreadSafeClientConnManager ccm;

    static {
        // http is registered directly. https is added by initSSL only if its TLS setup succeeds;
        // without it, https URLs can't be routed through this pool.
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        supportedSchemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        initSSL(supportedSchemes);
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, false);
        ccm = new ThreadSafeClientConnManager(supportedSchemes);

        // Pool sizes come from system properties read once at class load, with defaults of 400
        // connections in all and 200 per route. A non-numeric value throws NumberFormatException
        // and the class fails to initialise.
        int maxTotal = Integer.parseInt(System.getProperty("http.max.total", "400"));
        ccm.setMaxTotal(maxTotal);

        int defaultMaxPerRoute = Integer.parseInt(System.getProperty("http.max.pre.route", "200"));
        ccm.setDefaultMaxPerRoute(defaultMaxPerRoute);

        log.error("[HttpConnectionManager]maxTotal="+maxTotal+",defaultMaxPerRoute="+defaultMaxPerRoute);

    }

    /**
     * Builds a TLS context with the JVM's default key and trust managers and registers it as the
     * https scheme on port 443. Any failure is only logged, which leaves https unregistered.
     */
    private static void initSSL(SchemeRegistry supportedSchemes){
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // default trust managers and hostname verification
            ctx.init(null, null, null);
            SSLSocketFactory sslFactory = new SSLSocketFactory(ctx);
            supportedSchemes.register(new Scheme("https", 443, sslFactory));
        } catch (Exception e) {
            log.error("SSL init error", e);
        }
    }

    /**
     * Opens a one-off HttpURLConnection outside the pool with the given method and sets no
     * timeouts on it. Returns the body from makeContent, or null if the URL is malformed or
     * anything else fails.
     */
    public static String httpUrlRequest(String urlString, String method) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(method);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            return makeContent(urlConnection);
        } catch (MalformedURLException e) {
            log.error("", e);
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }


    /**
     * Reads the response as UTF-8 line by line and rejoins the lines with a newline only between
     * them. So "a\r\nb\n" comes back as "a\nb": line endings are normalised and a trailing newline
     * is dropped. Returns null on any read error, and always disconnects in finally.
     */
    private static String makeContent(HttpURLConnection urlConnection) {
        StringBuffer temp = new StringBuffer();
        try {
            InputStream in = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            String line = bufferedReader.readLine();
            while (line != null) {
                temp.append(line);
                line = bufferedReader.readLine();
                if (line != null) temp.append("\n");
            }
            bufferedReader.close();

        } catch (Exception e) {
            log.error("", e);
            return null;
        } finally {
            if(urlConnection != null){
                urlConnection.disconnect();
            }
        }
        return temp.toString();
    }

    /**
     * Creates a new client on the shared pool for each call and sets the timeouts again on that
     * client. Retries after an I/O failure default to 3 through the http.timeout.retry.num
     * property, which is read on every call. The true argument also allows a request that was
     * already sent to be resent.
     */
    private static HttpClient getHttpClient(){
        DefaultHttpClient http = new DefaultHttpClient(ccm);
        http.getParams().setParameter("http.connection.timeout", CONNECTION_TIMEOUT);
        http.getParams().setIntParameter("http.socket.timeout", SO_TIMEOUT);
        int timeOutRetryNum = Integer.parseInt(System.getProperty("http.timeout.retry.num", "3"));
        http.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(timeOutRetryNum, true));
        return http;
    }

    /**
     * Calls executePost up to retryNum times, with retryNum clamped to 1..10 (0 becomes 1, 15
     * becomes 10), and stops at the first non-null body. After each null result it sleeps (i+1)*50
     * ms, so three failed tries wait 50, 100 and 150 ms; the pause follows the last try too. An
     * interrupt restores the thread's interrupt flag and returns null.
     */
    public static String executeRetryPost(String postUrl,List<String[]> paramList,int retryNum){
        retryNum = Math.min(10, Math.max(1, retryNum));
        String resp = null;
        for(int i =0;i<retryNum;i++){
            resp = executePost(postUrl, paramList);
            if(resp!=null){
                return resp;
            }
            try {
                Thread.sleep((i+1)*50);
            } catch (InterruptedException e) {
                log.error(postUrl+"?"+JSON.toJSONString(paramList), e);
                Thread.currentThread().interrupt();
                break;
            }
        }
        return resp;
    }

    /**
     * Sends each String[] as a UTF-8 form field, with index 0 as the name and index 1 as the
     * value; a null or empty list sends no body. Returns the body on 200, "" when a 200 has no
     * entity, and null on any other status or on an exception, which is the case executeRetryPost
     * retries on.
     */
    public static String executePost(String postUrl,List<String[]> paramList){
        HttpClient httpClient = getHttpClient();
        HttpPost post = new HttpPost(postUrl);
        InputStream input = null;
        try{
            if(paramList!=null && !paramList.isEmpty()){
                List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
                for(String[] paramArr:paramList){
                    paramPairs.add(new BasicNameValuePair(paramArr[0], paramArr[1]));
                }
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramPairs,"UTF-8");
                post.setEntity(entity);
            }

            HttpResponse response = httpClient.execute(post);
            int sc = response.getStatusLine().getStatusCode();
            if(sc !=200){
                // Aborting drops the connection, so an unread error body doesn't keep it leased
                // from the shared pool.
                post.abort();
                log.error("请求地址:"+postUrl+" 响应状态:"+sc + " 参数："+paramList);
                return null;
            }
            HttpEntity entity = response.getEntity();
            if(entity == null){
                return "";
            }
            input = entity.getContent();
            return IOUtils.toString(input,"UTF-8");
        }catch (Exception e) {
            post.abort();
            log.error("",e);
            return null;
        }finally{
            // Closing the body stream hands the connection back to the pool. closeQuietly ignores
            // a null stream when no body was read.
            IOUtils.closeQuietly(input);
        }
    }

    /**
     * Result of the HttpResp-returning calls. content is null whenever a call failed, so the retry
     * loop tests content rather than status. httpStatus is the real HTTP code, or 1000 after an
     * exception, in which case httpStatusLine holds the exception text.
     */
    public static class HttpResp{

        private int httpStatus;
        private String httpStatusLine;
        private String content;

        public HttpResp(int httpStatus,String httpStatusLine,String content){
            this.httpStatus = httpStatus;
            this.httpStatusLine = httpStatusLine;
            this.content = content;
        }

        public int getHttpStatus() {
            return httpStatus;
        }

        public String getHttpStatusLine() {
            return httpStatusLine;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Posts the map entries as UTF-8 form fields and sets each header entry, replacing any header
     * with the same name. It never returns null. A non-200 gives its status and status line with
     * null content; an exception gives status 1000 with null content; a 200 gives the body, or ""
     * when there is no entity.
     */
    public static HttpResp executePostAndHeader(String postUrl, Map<String, String> nameValueMap,Map<String,String> headerDataMap){
        HttpClient httpClient = getHttpClient();
        HttpPost post = new HttpPost(postUrl);
        InputStream input = null;
        try{
            if(nameValueMap!=null && !nameValueMap.isEmpty()){
                List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> paramEntry : nameValueMap.entrySet()) {
                    paramPairs.add(new BasicNameValuePair(paramEntry.getKey(), paramEntry.getValue()));
                }
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramPairs,"UTF-8");
                post.setEntity(entity);
            }
            if(headerDataMap!=null && !headerDataMap.isEmpty()){
                for(Map.Entry<String,String> headerEntry:headerDataMap.entrySet()){
                    post.setHeader(headerEntry.getKey(), headerEntry.getValue());
                }
            }
            HttpResponse response = httpClient.execute(post);
            int sc = response.getStatusLine().getStatusCode();
            if(sc !=200){
                post.abort();
                log.error("请求地址:"+postUrl+" 响应状态:"+sc+"参数："+nameValueMap);
                return new HttpResp(sc, response.getStatusLine().toString(), null);
            }
            HttpEntity entity = response.getEntity();
            String resp = "";
            if(entity != null){
                input = entity.getContent();
                resp = IOUtils.toString(input,"UTF-8");
            }
            return new HttpResp(sc, response.getStatusLine().toString(), resp);
        }catch (Exception e) {
            post.abort();
            log.error("http error,url:"+postUrl,e);
            return new HttpResp(1000, e.toString(), null);
        }finally{
            IOUtils.closeQuietly(input);
        }
    }
    /**
     * Repeats the single-shot call while its content is null, so non-200 statuses are retried as
     * well as exceptions. retryNum is clamped to 1..10, with the same pauses of 50, 100, 150 ms
     * and so on. Returns the last HttpResp, which after all tries fail carries the final status or
     * 1000.
     */
    public static HttpResp executePostAndHeader(String postUrl, Map<String, String> nameValueMap,Map<String,String> headerDataMap, int retryNum){
        HttpResp resp = null;
        retryNum = Math.min(10, Math.max(1, retryNum));
        for(int i =0;i<retryNum;i++){
            resp = executePostAndHeader(postUrl, nameValueMap, headerDataMap);
            if(resp.getContent()!=null){
                return resp;
            }
            try {
                Thread.sleep((i+1)*50);
            } catch (InterruptedException e) {
                log.error(postUrl+"?"+nameValueMap, e);
                Thread.currentThread().interrupt();
                break;
            }
        }
        return resp;
    }

    /**
     * Returns the body, or null when every try failed; the failure details stay only in the log.
     */
    public static String executeRetryPost(String postUrl,Map<String,String> nameValueMap,int retryNum){
        return executePostAndHeader(postUrl, nameValueMap, null,retryNum).getContent();
    }

    /**
     * Makes a single try; returns null on failure and "" for a 200 with no body.
     */
    public static String executePost(String postUrl, Map<String, String> nameValueMap){
        return executePostAndHeader(postUrl, nameValueMap, null).getContent();
    }

    /**
     * Single try that exposes the full HttpResp, so the caller can see which status failed.
     */
    public static HttpResp postQuietly(String postUrl, Map<String, String> nameValueMap){
        return executePostAndHeader(postUrl, nameValueMap, null);
    }

    /**
     * Unlike the POST variant, a 200 with no entity gives null content here, not "". That case can
     * only be told apart from a failure through httpStatus.
     */
    public static HttpResp getQuietly(String getUrl){

        HttpClient httpClient = getHttpClient();
        HttpGet get = new HttpGet(getUrl);
        InputStream input = null;
        try{
            HttpResponse response = httpClient.execute(get);
            int sc = response.getStatusLine().getStatusCode();
            if(sc !=200){
                get.abort();
                log.error("请求地址:"+getUrl+" 响应状态:"+sc);
                return new HttpResp(sc, response.getStatusLine().toString(), null);
            }
            HttpEntity entity = response.getEntity();
            String resp = null;
            if(entity!=null){
                input = entity.getContent();
                resp = IOUtils.toString(input,"UTF-8");
            }
            return new HttpResp(sc, response.getStatusLine().toString(), resp);
        }catch (Exception e) {
            get.abort();
            log.error("http error,url:"+getUrl,e);
            return new HttpResp(1000, e.toString(), null);
        }finally{
            IOUtils.closeQuietly(input);
        }
    }

    public static String executeGet(String getUrl,Map<String,String> nameValueMap){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        for (Map.Entry<String, String> entry : nameValueMap.entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
        }
        int idx = getUrl.indexOf("?");
        if(idx==-1){
            getUrl+="?"+URLEncodedUtils.format(params, "UTF-8");
        }else if(idx==getUrl.length()-1){
            getUrl+=URLEncodedUtils.format(params, "UTF-8");
        }else{
            getUrl+="&"+URLEncodedUtils.format(params, "UTF-8");
        }
        return executeGet(getUrl, "UTF-8", true);
    }

    /**
     * Retries executeGet while it returns null, with retryNum clamped to 1..10 and pauses of 50,
     * 100, 150 ms and so on. A 200 with no entity returns "" and ends the loop.
     */
    public static String executeRetryGet(String getUrl,String encoding, boolean isErrorLog,int retryNum){

        retryNum = Math.min(10, Math.max(1, retryNum));
        String resp = null;
        for(int i =0;i<retryNum;i++){
            resp = executeGet(getUrl, encoding, isErrorLog);
            if(resp!=null){
                return resp;
            }
            try {
                Thread.sleep((i+1)*50);
            } catch (InterruptedException e) {
                log.error(getUrl+"?encoding"+encoding, e);
                Thread.currentThread().interrupt();
                break;
            }
        }
        return resp;
    }

    /**
     * Returns the raw body of a 200 response; a non-200 status, a missing entity or an exception
     * gives null.
     */
    public static byte[] executeGetBytes(String getUrl){
        HttpClient httpClient = getHttpClient();
        HttpGet get = new HttpGet(getUrl);
        InputStream input = null;
        try{
            HttpResponse response = httpClient.execute(get);
            int sc = response.getStatusLine().getStatusCode();
            if(sc !=200){
                get.abort();
                log.error("请求地址:"+getUrl+" 响应状态:"+sc);
                return null;
            }
            HttpEntity entity = response.getEntity();
            if(entity == null){
                return null;
            }
            input = entity.getContent();
            return IOUtils.toByteArray(input);
        }catch (Exception e) {
            get.abort();
            log.error("",e);
            return null;
        }finally{
            IOUtils.closeQuietly(input);
        }
    }

    /**
     * Decodes the body with the given charset, or with UTF-8 when encoding is null. An unknown
     * charset name throws inside the try and so returns null. Passing false for isErrorLog
     * silences both the status log and the exception log.
     */
    public static String executeGet(String getUrl,String encoding,boolean isErrorLog){
        HttpClient httpClient = getHttpClient();
        HttpGet get = new HttpGet(getUrl);
        InputStream input = null;
        try{
            HttpResponse response = httpClient.execute(get);
            int sc = response.getStatusLine().getStatusCode();
            if(sc !=200){
                get.abort();
                if(isErrorLog) log.error("请求地址:"+getUrl+" 响应状态:"+sc);
                return null;
            }
            HttpEntity entity = response.getEntity();
            if(entity == null){
                return "";
            }
            input = entity.getContent();

            String resp = null;
            if(encoding!=null){
                resp = IOUtils.toString(input,encoding);
            }else{
                resp = IOUtils.toString(input,"UTF-8");
            }

            return resp;
        }catch (Exception e) {
            get.abort();
            if(isErrorLog) log.error("",e);
            return null;
        }finally{
            IOUtils.closeQuietly(input);
        }
    }

    /**
     * Retrying GET with UTF-8 decoding and error logging on.
     */
    public static String executeRetryGet(String getUrl,int retryNum){
        return executeRetryGet(getUrl, null,true, retryNum);
    }
    /**
     * Single GET with UTF-8 decoding and error logging on.
     */
    public static String executeGet(String getUrl){
        return executeGet(getUrl, null, true);
    }

    /**
     * Posts the raw bytes and copies the body of a 200 response one byte at a time. Returns null
     * for a non-200 status, a missing entity or any exception.
     */
    public static byte[] executePost(String postUrl,byte[] body){
        ByteArrayOutputStream bos = null;
        InputStream input = null;
        try{
            HttpClient client = getHttpClient();
            HttpPost post = new HttpPost(postUrl);
            post.setEntity(new ByteArrayEntity(body));
            HttpResponse response = client.execute(post);
            int sc = response.getStatusLine().getStatusCode();
            if(sc !=200){
                post.abort();
                log.error("请求地址:"+postUrl+" 响应状态:"+sc);
                return null;
            }
            HttpEntity entity = response.getEntity();
            if(entity == null){
                return null;
            }
            bos = new ByteArrayOutputStream();
            input = entity.getContent();
            int b = input.read();
            while(b!=-1){
                bos.write(b);
                b = input.read();
            }
            return bos.toByteArray();
        }catch (Exception e) {
            log.error("executePost["+postUrl+"]",e);
            return null;
        }finally{
            IOUtils.closeQuietly(bos);
            IOUtils.closeQuietly(input);
        }
    }

    /**
     * Posts the string as a UTF-8 entity and returns the UTF-8 body of a 200 response. Unlike the
     * form-field executePost, a 200 without an entity also gives null here.
     */
    public static String executePost(String postUrl,String body){
        InputStream input = null;
        try{
            HttpClient client = getHttpClient();
            HttpPost post = new HttpPost(postUrl);
            post.setEntity(new StringEntity(body,"UTF-8"));
            HttpResponse response = client.execute(post);
            int sc = response.getStatusLine().getStatusCode();
            if(sc !=200){
                post.abort();
                log.error("请求地址:"+postUrl+" 响应状态:"+sc);
                return null;
            }
            HttpEntity entity = response.getEntity();
            if(entity == null){
                return null;
            }
            input = entity.getContent();
            return IOUtils.toString(input,"UTF-8");
        }catch (Exception e) {
            log.error("executePost["+postUrl+"]",e);
            return null;
        }finally{
            IOUtils.closeQuietly(input);
        }
    }
}
