/*
 * Builds request payloads and parameters for network calls. buildFormBody turns UploadEntity
 * name/value holders into a URL-form body of name=value pairs joined by '&'. String values are
 * copied as text, while byte arrays and file contents are Base64-encoded and then URL-encoded; the
 * List and varargs overloads repeat the same steps. getQueryJson parses a URL's query string,
 * keeps a fixed set of keys (renaming three) and adds clock and device fields, returning a JSON
 * string. ensureFile prepares a path for writing, and getDefaultHeaders supplies a fresh header
 * map.
 */
package com.tormelin.extend.data;

import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.tormelin.net.utils.IoUtils;
import com.tormelin.net.utils.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DataHelper {
    /**
     * Encoding used for every piece buildFormBody writes, and the charset stored by UploadEntity's
     * two- and three-argument constructors.
     */
    public static final String CHARSET_NAME = "UTF-8";
    public static final int START_INDEX = 0;

    /**
     * Mutable holder for one form field; buildFormBody emits it only when value is a String,
     * byte[] or File, and any other non-null type produces nothing at all, not even name=.
     */
    public static class UploadEntity {
        private Object value;
        private String charset;

        private String contentType;
        private String name;

        public UploadEntity(String name, Object value) {
            this.charset= CHARSET_NAME;
            this.name = name;
            this.value = value;
        }

        public UploadEntity(String name, String contentType, Object value) {
            this.charset= CHARSET_NAME;
            this.name = name;
            this.contentType = contentType;
            this.value = value;
        }

        public UploadEntity(String name, String contentType, Object value, String charset) {
            this.name = name;
            this.contentType = contentType;
            this.value = value;
            this.charset = charset;
        }

        /**
         * Package-level static accessor returning the same field as getName; both buildFormBody
         * overloads use it.
         */
        static String nameOf(UploadEntity entry)
        {
            return entry.name;
        }

        public Object getValue() {
            return value;
        }

        public String getCharset() {
            return charset;
        }

        public String getContentType() {
            return contentType;
        }

        public String getName() {
            return name;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public void setCharset(String charset) {
            this.charset = charset;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * When the path does not exist, only the parent directories are created and the file itself
     * stays absent. When it exists and autoRenew is true, it is deleted and recreated empty, and a
     * creation failure is only printed. When it exists and autoRenew is false, nothing changes.
     */
    public static void ensureFile(String path,boolean autoRenew) {
        File file = new File(path);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (autoRenew){
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty list gives an empty array. Example: entries ("a", "x") and ("b", new
     * byte[]{1,2,3}) give the bytes of a=x&b=AQID.
     */
    public static byte[] buildFormBody(List<UploadEntity> entities) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            if (entities!=null&&entities.size()>0) {
                int i = 0;
                for (UploadEntity entry:entities) {
                    // Null entries are skipped before the counter moves, so they add no separator.
                    if (entry == null)
                        continue;

                    String split = "";
                    // '&' is written only in the same write as the next name=, so the body never
                    // ends with a separator.
                    if (i > 0) {
                        split = "&";
                    }

                    i++;

                    Object value = null;
                    if ((value = entry.getValue()) != null) {
                        if (value instanceof String) {
                            os.write(
                                    (split + UploadEntity.nameOf(entry) + "=").getBytes(CHARSET_NAME)
                            );
                            os.write(
                                    ((String) value).getBytes(CHARSET_NAME)
                            );
                        } else if (value instanceof byte[]) {
                            os.write(
                                    (split + UploadEntity.nameOf(entry) + "=").getBytes(CHARSET_NAME)
                            );

                            // Base64 is produced without line breaks and then URL-encoded, so '+',
                            // '/' and '=' become escapes; for example the single byte 0xFB becomes
                            // +w== and then %2Bw%3D%3D.
                            os.write(
                                    URLEncoder.encode(
                                            new String(Base64.encode((byte[]) value, Base64.NO_WRAP), CHARSET_NAME), CHARSET_NAME
                                    ).getBytes(CHARSET_NAME)
                            );
                        } else if (value instanceof File) {
                            // name= is written before the file is read; a read failure is thrown
                            // to the caller and no body is returned.
                            os.write(
                                    (split + UploadEntity.nameOf(entry) + "=").getBytes(CHARSET_NAME)
                            );
                            try {
                                // The whole file is read into memory before encoding, so the body
                                // grows with file size: about four thirds after Base64, and more
                                // after URL-encoding.
                                byte[] data = IoUtils.readFileBytes((File)value);

                                os.write(
                                        URLEncoder.encode(
                                                new String(Base64.encode(data, Base64.NO_WRAP), CHARSET_NAME), CHARSET_NAME
                                        ).getBytes(CHARSET_NAME)
                                );
                            } catch (Exception e) {
                                e.getMessage();
                                throw e;
                            }
                        }
                    }
                }
            }

            // Closing a ByteArrayOutputStream has no effect, so the array returned here is
            // unaffected by the close in the finally block.
            os.flush();

            return os.toByteArray();
        } catch(Exception e) {
            e.getMessage();
            throw e;
        } finally {
            os.close();
        }
    }

    /**
     * Same steps as the List overload, applied to a varargs array; a null or empty array gives an
     * empty body.
     */
    public static byte[] buildFormBody(UploadEntity... entities) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            if (entities!=null&&entities.length>0) {
                int i = 0;
                for (UploadEntity entry:entities) {
                    if (entry == null)
                        continue;

                    String split = "";
                    if (i > 0) {
                        split = "&";
                    }

                    i++;

                    Object value = null;
                    if ((value = entry.getValue()) != null) {
                        if (value instanceof String) {
                            os.write(
                                    (split + UploadEntity.nameOf(entry) + "=").getBytes(CHARSET_NAME)
                            );
                            os.write(
                                    ((String) value).getBytes(CHARSET_NAME)
                            );
                        } else if (value instanceof byte[]) {
                            os.write(
                                    (split + UploadEntity.nameOf(entry) + "=").getBytes(CHARSET_NAME)
                            );

                            os.write(
                                    URLEncoder.encode(
                                            new String(Base64.encode((byte[]) value, Base64.NO_WRAP), CHARSET_NAME), CHARSET_NAME
                                    ).getBytes(CHARSET_NAME)
                            );
                        } else if (value instanceof File) {
                            os.write(
                                    (split + UploadEntity.nameOf(entry) + "=").getBytes(CHARSET_NAME)
                            );
                            try {
                                byte[] data = IoUtils.readFileBytes((File)value);

                                os.write(
                                        URLEncoder.encode(
                                                new String(Base64.encode(data, Base64.NO_WRAP), CHARSET_NAME), CHARSET_NAME
                                        ).getBytes(CHARSET_NAME)
                                );
                            } catch (Exception e) {
                                e.getMessage();
                                throw e;
                            }
                        }
                    }
                }
            }

            os.flush();

            return os.toByteArray();
        } catch(Exception e) {
            e.getMessage();
            throw e;
        } finally {
            os.close();
        }
    }

    /**
     * Returns "" when the URL has no query or when anything throws; otherwise it returns the JSON
     * object as a string.
     */
    public static String getQueryJson(String url){
        String queryJson = "";
        try {
            Uri uri = Uri.parse(url);
            String query = uri.getQuery();
            if (query==null) return "";
            // Example: the query sw=720&SysReleaseVer=11&x=&foo=1 yields sw=720 and osver=11. x=
            // is dropped because split removes the trailing empty string and leaves one element,
            // and foo is not an accepted key.
            String[] params = query.split("&");
            JSONObject json = new JSONObject();
            for(String param:params){
                if (param==null)continue;
                String[] paramKeyValues = param.split("=");
                if(paramKeyValues.length>1){
                    // Keys are lowercased here, so every match below is case-insensitive and
                    // copied keys are stored in lowercase. A repeated key overwrites the earlier
                    // value in the JSON object.
                    String key =  paramKeyValues[0].toLowerCase();
                    if("sw".equalsIgnoreCase(key) || "sh".equalsIgnoreCase(key)
                            || "appver".equalsIgnoreCase(key) || "corever".equalsIgnoreCase(key)
                            || "mt".equalsIgnoreCase(key) || "x".equalsIgnoreCase(key) || "appid".equalsIgnoreCase(key)
                            || "LangId".equalsIgnoreCase(key) || "chl".equalsIgnoreCase(key)
                            || "sid".equalsIgnoreCase(key) || "guid".equalsIgnoreCase(key)
                            || "userid".equalsIgnoreCase(key) || "device".equalsIgnoreCase(key)
                            || "idfa".equalsIgnoreCase(key)){
                        json.put(key.toLowerCase(),paramKeyValues[1]);
                    }
                    // These three keys are stored under other names: sysreleasever as osver,
                    // AndroidIdForDeviceGUID as androidid, and syslanguage as locale.
                    if ("sysreleasever".equalsIgnoreCase(key)){
                        json.put("osver",paramKeyValues[1]);
                    }
                    if("AndroidIdForDeviceGUID".equalsIgnoreCase(key)){
                        json.put("androidid",paramKeyValues[1]);
                    }
                    if("syslanguage".equalsIgnoreCase(key)) {
                        json.put("locale",paramKeyValues[1]);
                    }
                }
            }
            // These fields come from the clock and the device, not the URL, so two calls with the
            // same URL still give different strings.
            json.put("timestamp",System.currentTimeMillis());
            json.put("utcoffset", TimeUtils.getUtcOffset());
            // An encoding failure leaves out only device2; build and the parsed fields are still
            // returned.
            try {
                json.put("device2",URLEncoder.encode(Build.DEVICE,"utf-8"));
            }catch (Exception e){
                e.printStackTrace();
            }
            json.put("build",Build.ID);
            queryJson = json.toString();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return queryJson;
    }

    /**
     * A new map is built on each call, so callers can add headers without affecting other callers.
     */
    public static HashMap<String, Object> getDefaultHeaders()
    {
        HashMap<String, Object> headers = new HashMap<String, Object>();
        headers.put("Connection", "Keep-Alive");

        return headers;
    }
}
