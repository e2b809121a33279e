/*
 * Sends form-encoded HTTP and HTTPS requests and reads text responses. The simple sendHttp returns
 * only the body of a 200 response. The packet variants add protocol headers (packet number and
 * sequence, session id, cookie, content length), write an optional body, and return an
 * OVPacketResult. That result holds the returned packet number and sequence, the r-code, an OSSID
 * cookie where read, and the body. Each call opens a new connection, logs and swallows every
 * exception, and closes the stream, writer and connection in finally, so failures appear only as
 * null or partly filled results.
 */
package com.o.security.call.utils.socket;

import android.text.TextUtils;

import com.o.security.call.utils.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpUtil {

    /**
     * Header names shared with the server. The packet methods send packet-num, packet-seq and
     * ss-id, and read packet-num, packet-seq and r-code back.
     */
    public static final String HEADER_SESSION_ID = "ss-id";
    public static final String HEADER_PACKET_NUM = "packet-num";
    public static final String HEADER_PACKET_SEQ = "packet-seq";
    public static final String HEADER_RET_CODE = "r-code";
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";
    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * Writes no body: the writer is opened and flushed without any write, which still opens the
     * output stream because doOutput is true. Returns null for any non-200 code or exception.
     * Otherwise it returns the body with every line, including the last, ending in "\n".
     */
    public static String sendHttp(String path, String method) {
        String data = null;
        InputStream in_buf = null;
        OutputStreamWriter osw = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-type",
                    "application/x-www-form-urlencoded");
            connection.setRequestProperty("Connection", "Close");
            // Only the connect timeout is set; reads use the connection's default timeout.
            connection.setConnectTimeout(5000);
            osw = new OutputStreamWriter(connection.getOutputStream());
            osw.flush();

            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                in_buf = connection.getInputStream();
                StringBuffer inbuf = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in_buf, "UTF-8"));

                for (; ; ) {
                    final String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    inbuf.append(line + "\n");
                }
                data = new String(inbuf);
            }
        } catch (Exception e) {
            Log.e("SECURITY_CALL", e.toString(), e);
        } finally {
            try {
                if (in_buf != null) {
                    in_buf.close();
                }
                if (osw != null) {
                    osw.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e2) {
            }
        }

        return data;
    }

    /**
     * Each optional header is added only when its argument is non-null. The method returns null
     * only if a failure happens before the response code is read. After that an object always
     * comes back, with body, ossid and retCode filled only for a 200.
     */
    public static OVPacketResult sendHttp(String path, String packetNum, String packetSeq, String send_data, String method,
                                          String sessionId, String ossid, int timeoutMillis) {
        String data;

        InputStream in_buf = null;
        OutputStreamWriter osw = null;
        OVPacketResult ovPacketResult = null;
        HttpURLConnection connection = null;


        try {
            URL url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Connection", "Close");
            if (packetNum != null) {
                connection.setRequestProperty(HEADER_PACKET_NUM, packetNum);
            }
            if (sessionId != null) {
                connection.setRequestProperty(HEADER_SESSION_ID, sessionId);
            }
            if (send_data != null) {
                // Content-Length counts bytes in the platform default charset. The
                // OutputStreamWriter below also uses the default charset, so the declared length
                // matches the bytes written.
                connection.setRequestProperty(HEADER_CONTENT_LENGTH, String.valueOf(send_data.getBytes().length));
            }
            if (packetSeq != null) {
                connection.setRequestProperty(HEADER_PACKET_SEQ, packetSeq);
            }
            if (ossid != null)
                connection.setRequestProperty("Cookie", ossid);
            // ossid is sent as the whole Cookie header value, in the "OSSID=..." form that this
            // method extracts from responses below.
            connection.setConnectTimeout(timeoutMillis);
            if (send_data != null) {
                osw = new OutputStreamWriter(connection.getOutputStream());
                osw.write(send_data);
                osw.flush();
            }

            int responseCode = connection.getResponseCode();
            ovPacketResult = new OVPacketResult();
            try {
                // Packet headers are read for every status code, so a non-200 reply still reports
                // its packet number and sequence.
                ovPacketResult.packetNum = connection.getHeaderField(HEADER_PACKET_NUM);

                // seq stays -1 when packet-seq is missing or not a number
                String strSeq = connection.getHeaderField(HEADER_PACKET_SEQ);
                int seq = -1;
                try {
                    seq = Integer.parseInt(strSeq);
                } catch (Exception ignore) {
                }

                ovPacketResult.packetSeq = seq;

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Looks up the lowercase "set-cookie" key. Only each cookie's part before the
                    // first ";" is checked, and the last match wins: "OSSID=abc; Path=/" stores
                    // "OSSID=abc".
                    List<String> br = connection.getHeaderFields().get("set-cookie");
                    if (br != null) {
                        for (String tempStr : br) {
                            if (tempStr.split(";\\s*")[0].indexOf("OSSID=") != -1)
                                ovPacketResult.ossid = tempStr.split(";\\s*")[0];
                        }
                    }
                    String retCode = connection.getHeaderField(HEADER_RET_CODE);
                    try {
                        // An empty or non-numeric r-code leaves retCode at whatever OVPacketResult
                        // starts with.
                        if (!TextUtils.isEmpty(retCode)) {
                            ovPacketResult.retCode = Integer.parseInt(retCode);
                        }
                    } catch (Exception ignore) {
                    }

                    in_buf = connection.getInputStream();
                    StringBuffer inbuf = new StringBuffer();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in_buf, "UTF-8"));

                    for (; ; ) {
                        final String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // Each line keeps a trailing "\n", matching the simple sendHttp.
                        inbuf.append(line + "\n");
                    }
                    data = new String(inbuf);

                    ovPacketResult.bodyData = data;
                }
            } catch (Exception e) {
                Log.e("SECURITY_CALL", e.toString(), e);
            }
        } catch (Exception e) {
            Log.e("SECURITY_CALL", e.toString(), e);
        } finally {
            try {
                if (in_buf != null) {
                    in_buf.close();
                }
                if (osw != null) {
                    osw.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e2) {
            }
        }

        return ovPacketResult;
    }

    /**
     * Unlike sendHttp, this sets packet-num and packet-seq without a null check, sends no
     * Content-type or Connection header, and turns caches off. Set-Cookie is not read here, so
     * ossid is never filled in the result.
     */
    public static OVPacketResult sendHttps(String addr, String packetNum, String packetSeq, String sendData, String method, String sessionId, String ossid, int timeoutMillis) {
        String data;

        InputStream in_buf = null;
        OutputStreamWriter osw = null;
        HttpsURLConnection connection = null;
        OVPacketResult ovPacketResult = null;

        try {
            URL url = new URL(addr);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty(HEADER_PACKET_NUM, packetNum);
            if (sendData != null) {
                connection.setRequestProperty(HEADER_CONTENT_LENGTH, String.valueOf(sendData.getBytes().length));
            }
            connection.setRequestProperty(HEADER_PACKET_SEQ, packetSeq);
            if (sessionId != null) {
                connection.setRequestProperty(HEADER_SESSION_ID, sessionId);
            }

            if (ossid != null)
                connection.setRequestProperty("Cookie", ossid);

            connection.setConnectTimeout(timeoutMillis);

            if (sendData != null) {
                osw = new OutputStreamWriter(connection.getOutputStream());
                osw.write(sendData);
                osw.flush();
            }

            int responseCode = connection.getResponseCode();
            ovPacketResult = new OVPacketResult();
            try {
                ovPacketResult.packetNum = connection.getHeaderField(HEADER_PACKET_NUM);

                // seq stays -1 when packet-seq is missing or not a number
                String strSeq = connection.getHeaderField(HEADER_PACKET_SEQ);
                int seq = -1;
                try {
                    seq = Integer.parseInt(strSeq);
                } catch (Exception ignore) {
                }

                ovPacketResult.packetSeq = seq;

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    String retCode = connection.getHeaderField(HEADER_RET_CODE);
                    try {
                        if (!TextUtils.isEmpty(retCode)) {
                            ovPacketResult.retCode = Integer.parseInt(retCode);
                        }
                    } catch (Exception ignore) {
                    }


                    in_buf = connection.getInputStream();
                    StringBuffer inbuf = new StringBuffer();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in_buf, "UTF-8"));

                    for (; ; ) {
                        final String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // Lines are joined with no separator, so line breaks in the body are lost,
                        // unlike the "\n"-terminated lines in sendHttp.
                        inbuf.append(line);
                    }
                    data = new String(inbuf);

                    ovPacketResult.bodyData = data;
                }
            } catch (Exception e) {
                Log.e("SECURITY_CALL", e.toString(), e);
            }
        } catch (Exception e) {
            Log.e("SECURITY_CALL", e.toString(), e);
        } finally {
            try {
                if (in_buf != null) {
                    in_buf.close();
                }
                if (osw != null) {
                    osw.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e2) {
            }
        }

        return ovPacketResult;
    }

    private static void trustAllHosts() {
        // Create a trust manager that does not validate certificate chains
        final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {

            @Override
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }};

        // Install the all-trusting trust manager
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            Log.e("SECURITY_CALL", e.toString(), e);
        }
    }

}
