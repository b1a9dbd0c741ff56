/*
 * Shared helpers: HMAC-SHA256 request signing, opening and writing HTTP connections, reading
 * response bodies, converting JSON into Java lists and maps, debug logging, file persistence
 * through ObjectStore, and building JSON arrays from model objects. GenieApi signs requests with
 * signRequest and reads returned maps with toMap, while SessionState saves and loads through save
 * and load. readResponse, toList and toMap all share unwrap, which decides how each JSON value is
 * converted.
 */
package com.mitazo.util;

import android.util.Log;

import com.mitazo.core.model.ContactInfo;
import com.mitazo.profile.UserProfile;
import com.mitazo.offers.model.Answer;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GenieUtils {


    public static Boolean isNotEmpty(List list) {
        if(list != null && !list.isEmpty() && list.size() > 0){
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public static Boolean isValidString(String str) {
        // Besides null and empty, the four-letter text "null" also counts as invalid.
        if(str == null || str.isEmpty() || str.equals("null")){
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public static String hmacSha256(String value, String key)
            throws GeneralSecurityException {
        try {
            // The key and message are both encoded as UTF-8. An encoding failure is rethrown as
            // GeneralSecurityException, so callers handle one exception type.
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(value.getBytes("UTF-8"));
            // Flag 0 is Base64.DEFAULT, which ends the output with a newline. The 32-byte HMAC
            // therefore encodes to 44 characters plus a trailing "\n".
            String result = new String(android.util.Base64.encodeToString(rawHmac, 0));
            return result;
        } catch (UnsupportedEncodingException ex) {
            throw new GeneralSecurityException(ex);
        }
    }


    public static String signRequest(String path, String apiKey, String salt, String timestamp) {
        try {
            // For path "vendor/genie/app/v1/events", the key becomes
            // "/vendor/genie/app/v1/events~" + apiKey + "~" + salt, and the timestamp string is
            // the signed message. A GeneralSecurityException returns null instead of a signature.
            path = "/"+path;
            path = path+"~"+apiKey+"~"+ salt;
            String result = hmacSha256(timestamp, path);
            return result;
        } catch (GeneralSecurityException ex) {
            return null;
        }
    }


    public static HttpURLConnection postJson(String urlStr, JSONObject postBody) throws IOException {
        DataOutputStream dos = null;
        HttpURLConnection con = openConnection2(urlStr);
        // The method is set outside the try, so only failures while writing the body are caught.
        // In that case the connection is still returned for the caller to read.
        con.setRequestMethod("POST");
        try{
            con.setUseCaches(false);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            dos = new DataOutputStream(con.getOutputStream());
            // Sends the JSON text as UTF-8, matching the charset declared in Content-Type.
            dos.write(postBody.toString().getBytes("UTF-8"));
            dos.flush();
            dos.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return con;
    }

    public static HttpURLConnection putJson(String urlStr, JSONObject postBody) throws IOException {
        DataOutputStream dos = null;
        HttpURLConnection con = openConnection2(urlStr);
        // Same steps as postJson, with PUT as the method.
        con.setRequestMethod("PUT");
        try{
            con.setUseCaches(false);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            dos = new DataOutputStream(con.getOutputStream());
            dos.write(postBody.toString().getBytes("UTF-8"));
            dos.flush();
            dos.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return con;
    }

    public static HttpURLConnection openGetConnection(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        // Unlike openConnection2, this sets no Client-SDK header and no timeouts.
        con.setRequestMethod("GET");
        return con;
    }
    public static HttpURLConnection openConnection2(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestProperty( "Client-SDK", "sdk.vendor.example" );
        // Both connect and read time out after 60000 ms, which is 60 seconds.
        con.setConnectTimeout(60000);
        con.setReadTimeout(60000);
        return con;
    }

    private static Object unwrap(Object json) throws JSONException {
        if (json == JSONObject.NULL) {
            return null;
        }
        else if (json instanceof JSONObject) {
            // Nested objects are returned as JSONObject rather than converted to maps, while
            // arrays become lists and JSON null becomes Java null.
            return (JSONObject) json;
        }
        else if (json instanceof JSONArray) {
            return toList((JSONArray) json);
        }
        else {
            return json;
        }
    }

    public static Object readResponse(HttpURLConnection con) {

        BufferedReader rd = null;
        StringBuffer res = new StringBuffer();
        try {
            InputStream is = null;
            // Any 2xx status reads the body; any other status reads the error stream.
            if(con.getResponseCode() / 100 == 2){
                is = con.getInputStream();
            }else{
                is = con.getErrorStream();
            }
            rd = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = rd.readLine()) != null) {
                // readLine strips line breaks, so a multi-line body is joined into one string with
                // no separators.
                res.append(line);
            }
        } catch (Exception ex ) {
            ex.printStackTrace();
            GenieUtils.log(String.format("Failed to read response:  (%s)", ex.getMessage()));
        } finally {
            // Disconnects even when reading fails, so the connection cannot be reused after this
            // call.
            if(con != null) con.disconnect();
        }
        // whatever was read, even after a read failure, is still parsed
        GenieUtils.log( "Data: "+res.toString());
        String json = res.toString();
        Object nativeValue = null;
        // parse json to native
        JSONTokener jt = new JSONTokener(json);
        try {
            // An empty body makes nextValue throw JSONException, so the method returns null. A
            // bare string or number body is returned as that value.
            nativeValue = jt.nextValue();
            nativeValue = unwrap(nativeValue);
        }
        catch (JSONException exc) {
            exc.printStackTrace();
            GenieUtils.log(String.format("Failed to parse json response. (%s)", exc.getMessage()));
        }
        return nativeValue;
    }

    /**
     * Each element is unwrapped as it is: objects stay JSONObject, strings and numbers pass
     * through and nested arrays become lists. A JSON null element becomes a null entry.
     */
    public static List toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = unwrap(array.get(i));
            list.add(value);
        }
        return list;
    }


    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator keys = object.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // Values are converted by unwrap. A JSON null stores a null map value, arrays become
            // lists, and nested objects stay JSONObject.
            Object val = object.get(key);
            Object value = unwrap(val);
            map.put(key, value);
        }
        return map;
    }

    public static void log(String str){
        // Writes at debug level under the tag "Genie".
        Log.d("Genie", str);
    }

    public static void save(final String fileName, final Object data) {
        // Each save and load uses a new ObjectStore, so no state is kept between calls.
        ObjectStore<Object> store = new ObjectStore<Object>();
        store.write(data, fileName);
    }

    public static Object load(final String fileName) {
        ObjectStore<Object> store = new ObjectStore<Object>();
        return store.read(fileName);
    }

    public static JSONArray toJsonArray(List objs){
        JSONArray jsonArray = new JSONArray();
        // Keeps the list order. Elements that are not UserProfile, ContactInfo or Answer are
        // skipped without any entry.
        for(Object obj: objs){
            if(UserProfile.class.isInstance(obj)){
                UserProfile userProfile = (UserProfile) obj;
                jsonArray.put(userProfile.toJson());
            }else if(ContactInfo.class.isInstance(obj)){
                ContactInfo contactInfo = (ContactInfo) obj;
                jsonArray.put(contactInfo.toJson());
            }
            else if(Answer.class.isInstance(obj)){
                Answer answer = (Answer) obj;
                jsonArray.put(answer.toJson());
            }
        }
        return jsonArray;
      }
    }
