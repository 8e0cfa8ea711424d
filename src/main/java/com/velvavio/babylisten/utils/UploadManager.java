/*
 * Uploads a local file as a multipart/form-data POST and reports progress and outcome as Message
 * objects to a Handler set through setHandler. uploadFile and uploadFileAsync check the file and
 * then run doUpload on a new thread, which writes each text field and the file part by hand over
 * an HttpURLConnection taken from the app's HurlStack. uploadWithHttpUtils sends the same form
 * through the xUtils HttpUtils client instead. Both paths post MSG_START with the file length and
 * MSG_PROGRESS with a 0 to 100 percentage, then MSG_SUCCESS with the response text or MSG_FAILURE.
 * Without a handler every message is dropped, so setHandler must come before an upload starts.
 */
package com.velvavio.babylisten.utils;

import android.os.Handler;

import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.utils.image.RequestManager;
import com.velvavio.babylisten.utils.image.SslHurlStack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class UploadManager {


    /**
     * Values of Message.what sent to the handler; obj is a String for MSG_SUCCESS and
     * MSG_FILE_MISSING, a Long for MSG_START, an Integer for MSG_PROGRESS, and a String or null
     * for MSG_FAILURE.
     */
    public static final int MSG_SUCCESS = 1;
    public static final int MSG_FILE_MISSING = 2;
    public static final int MSG_FAILURE = 3;
    public static final int MSG_PROGRESS = 4;
    public static final int MSG_START = 5;
    private static UploadManager instance;

    /**
     * Lazy creation without locking, so the first call must not race with another thread; every
     * later caller shares this one instance, its handler and its fileLength.
     */
    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    private UploadManager() {
    }

    /**
     * @param filePath    要上传的文件本地路径
     * @param fileKey     上传参数中文件对应的key值
     * @param requestURL  文件上传的服务器url
     * @param textMap     文件上传的其他参数
     * @param contentType 文件上传的contentType
     */
    public void uploadFile(String filePath, String fileKey, String requestURL, Map<String, String> textMap, String contentType) {
        // A null path is reported as MSG_FILE_MISSING instead of being thrown; a non-null path to
        // a missing file is caught by the check in uploadFileAsync.
        if (filePath == null) {
            sendMessage(MSG_FILE_MISSING, "文件不存在");
            return;
        }
        try {
            File file = new File(filePath);
            if (file.exists()) {
                fileLength = file.length();
            }
            uploadFileAsync(file, fileKey, requestURL, textMap, contentType);
        } catch (Exception e) {
            sendMessage(MSG_FILE_MISSING, "文件不存在");
            e.printStackTrace();
        }
    }

    /**
     * @param file        要上传的File
     * @param fileKey     上传参数中文件对应的key值
     * @param requestURL  文件上传的服务器url
     * @param textMap     文件上传的其他参数
     * @param contentType 文件上传的contentType
     */

    public void uploadFileAsync(final File file, final String fileKey, final String requestURL, final Map<String, String> textMap,
                                final String contentType) {
        // A missing file is reported on the caller's thread; only an existing file leads to a
        // background thread.
        if (file == null || !file.exists()) {
            sendMessage(MSG_FILE_MISSING, "文件不存在");
            return;
        }
        if (file.exists()) {
            fileLength = file.length();
        }
        LogUtils.logDebug(LOG_TAG + "请求的URL=" + requestURL);
        LogUtils.logDebug(LOG_TAG + "请求的fileName=" + file.getName());
        LogUtils.logDebug(LOG_TAG + "请求的fileKey=" + fileKey);
        // Each call starts its own thread, so several uploads can run at once, all reporting
        // through the same handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doUpload(file, fileKey, requestURL, textMap, contentType);
            }
        }).start();

    }

    private static final String LOG_TAG = "UploadUtils";

    /****
     * 使用HttpUtils上传文件
     **/
    public void uploadWithHttpUtils(File file, String fileKey, String requestURL, Map<String, String> textMap,
            String contentType) {
        HttpUtils httpUtils = new HttpUtils();
        // 创建请求参数
        RequestParams params = new RequestParams();
        //添加文本参数
        if (textMap != null) {
            // Text fields are added before the file part, each under its own map key.
            Iterator iter = textMap.keySet().iterator();
            while (iter.hasNext()) {
                String inputName = (String) iter.next();
                String inputValue = textMap.get(inputName);
                params.addBodyParameter(inputName, inputValue);
            }
        }
        //添加文件参数
        params.addBodyParameter(fileKey, file);
        // 执行请求
        httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.resolve(requestURL), params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                LogUtils.logDebug(LOG_TAG + "conn...");
                sendMessage(MSG_START, file.length());

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    LogUtils.logDebug(LOG_TAG + "upload: " + current + "/" + total);
                    // Percentage of bytes sent, multiplied before dividing so whole percents are
                    // kept; e.g. 512000 of 2048000 bytes gives 25.
                    int progress = (int) (current * 100 / total);
                    sendMessage(MSG_PROGRESS, progress);
                } else {
                    // Progress of the reply download is only logged, not sent to the handler.
                    LogUtils.logDebug(LOG_TAG + "reply: " + current + "/" + total);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.logDebug(LOG_TAG + "reply:  + responseInfo.result");
                LogUtils.logError(
                        LOG_TAG + "result : " + responseInfo.result);
                sendMessage(MSG_SUCCESS, responseInfo.result);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.logDebug(LOG_TAG + "error.getExceptionCode() + :  + msg");

                // This path sends no object with the failure, unlike doUpload, which sends a text.
                sendMessage(MSG_FAILURE, null);

            }
        });
    }

    /**
     * obtainMessage binds the message to mHandler, so it is delivered on that handler's thread,
     * not on the upload thread.
     */
    private void sendMessage(int msgType, Object object) {
        if (mHandler == null) {
            return;
        }
        mHandler.obtainMessage(msgType, object).sendToTarget();
    }

    private static int sequence;

    private static final String CHARSET_UTF8 = "utf-8";
    private HttpURLConnection connection;
    private int readTimeout = 10000;// 读取超时
    private int connectTimeout = 10000;// 超时时间

    /**
     * Generated once when the class loads, so every upload in the process uses the same boundary;
     * it appears in the Content-Type header and delimits each part of the body.
     */
    private static final String BOUNDARY =
            UUID.randomUUID().toString(); // 边界标识 随机生成
    private static final String PREFIX = "--"; // 必须存在
    private static final String LINE_END = "\r\n";
    private static final String CONTENT_TYPE_MULTIPART = "multipart/form-data";
    private long fileLength;
    private Handler mHandler;

    protected final static int MSG_COMPLETE = 1;
    protected final static int MSG_CANCEL = 2;

    /**
     * android上传文件到服务器
     *
     * @param file        需要上传的文件
     * @param RequestURL  请求的url
     * @param params      请求参数
     * @param fileKey     请求参数上传文件对应的key值
     * @param contentType 文件上传的contentType
     */
    private void doUpload(File file, String fileKey, String RequestURL,
                          Map<String, String> params, String contentType) {
        sequence = 0;
        StringBuffer buffer = null;
        URL url = null;
        HttpURLConnection connection = null;

        LogUtils.logDebug(LOG_TAG + "上传地址：" + RequestManager.getInstance().buildUrl(RequestURL, params));
        LogUtils.logDebug(LOG_TAG + "本地地址: " + file);

        long requestTime = System.currentTimeMillis();
        try {
            // Both upload paths pass the URL through ApiUrls.resolve before using it.
            url = new URL(ApiUrls.resolve(RequestURL));
            // For an https URL createConnection returns an HttpsURLConnection; the stand-in
            // server answers plain http, so the connection is kept as HttpURLConnection.
            connection = ((SslHurlStack) RequestManager.getHurlStack())
                    .createConnection(url);
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);
            connection.setDoInput(true);
            // Output must be enabled before getOutputStream is called, since the POST body is
            // written by hand below.
            connection.setDoOutput(true);
            // 不允许使用缓存
            connection.setUseCaches(false);
            // 请求方式
            connection.setRequestMethod("POST");
            // 设置编码
            connection.setRequestProperty("Charset", CHARSET_UTF8);
            connection.setRequestProperty("connection", "keep-alive");
            //设置其他请求参数
            connection.setRequestProperty("Content-Type",
                    CONTENT_TYPE_MULTIPART + ";boundary=" + BOUNDARY);

            //设置表单的上传数据
            buffer = null;
            // Opening the output stream sends the request, so every setRequestProperty call has to
            // come before this line.
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            //发送表单字段数据
            if (params != null && params.size() > 0) {
                Iterator<String> keyItr = params.keySet().iterator();
                while (keyItr.hasNext()) {
                    // Each field becomes its own part: boundary line, Content-Disposition with the
                    // field name, a blank line, then the value. For key type and value 2 that is
                    // --BOUNDARY, CRLF, Content-Disposition: form-data; name="type", CRLF, CRLF,
                    // 2, CRLF.
                    buffer = new StringBuffer();
                    String key = keyItr.next();
                    String value = params.get(key);
                    buffer.append(PREFIX)
                            .append(BOUNDARY)
                            .append(LINE_END)
                            .append(
                                    "Content-Disposition: form-data; name=\"")
                            .append(key)
                            .append("\"")
                            .append(LINE_END)
                            .append(LINE_END)
                            .append(value)
                            .append(LINE_END);
                    dos.write(buffer.toString().getBytes());
                }
            }

            // Headers of the file part: the form field name, the file's own name as filename and
            // the caller's contentType, followed by the blank line that separates these headers
            // from the raw bytes.
            buffer = new StringBuffer();
            buffer.append(PREFIX)
                    .append(BOUNDARY)
                    .append(LINE_END)
                    .append(
                            "Content-Disposition:form-data; name=\""
                                    + fileKey
                                    + "\"; filename=\""
                                    + file.getName()
                                    + "\""
                                    + LINE_END)
                    .append("Content-Type:" + contentType + LINE_END)
                    .append(LINE_END);
            LogUtils.logInfo(LOG_TAG, file.getName() + "=" + buffer + "##");
            dos.write(buffer.toString().getBytes());

            // The file is streamed in 1 KB chunks so it is never held in memory whole; the finally
            // block closes it even when a write fails.
            InputStream fis = new FileInputStream(file);
            long fileLength = file.length();
            int fileCount = 0;
            sendMessage(MSG_START, file.length());
            byte[] buff = new byte[1024];
            int progress = 0;
            try {
                do {
                    int count = fis.read(buff);
                    if (count == -1) {
                        break;
                    }
                    fileCount += count;
                    dos.write(buff, 0, count);
                    // The zero check keeps an empty file from dividing by zero and leaves progress
                    // at 0; 100L makes the product a long. Example: 3072 bytes sent of a
                    // 10240-byte file gives 3072 * 100 / 10240 = 30.
                    if (fileLength != 0) {
                        progress = (int) (fileCount * 100L / fileLength);
                    }
                    // A message goes out after every chunk, so a 1 MB file produces about 1024
                    // progress messages.
                    sendMessage(MSG_PROGRESS, progress);
                } while (true);
            } finally {
                fis.close();
            }
            // The CRLF ends the file part, and the boundary followed by -- is the closing
            // delimiter that marks the end of the multipart body.
            dos.write(LINE_END.getBytes());

            dos.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes());
            dos.flush();
            dos.close();
            LogUtils.logError(LOG_TAG + "---write complete");
            // getResponseCode waits for the server's status line; only 200 counts as success, and
            // any other code, including other 2xx codes, is sent as MSG_FAILURE with that code.
            int responseCode = connection.getResponseCode();
            LogUtils.logError(LOG_TAG + "----response code:" + responseCode);
            long responseTime = System.currentTimeMillis();
            long time = (responseTime - requestTime) / 1000L;
            if (responseCode == 200) {
                LogUtils.logError(LOG_TAG + "----request success");

                // The reply is decoded as UTF-8 and read one char at a time into the text sent
                // with MSG_SUCCESS.
                InputStreamReader input = new InputStreamReader(connection.getInputStream(), CHARSET_UTF8);
                StringBuffer sb = new StringBuffer();
                int ss;
                while ((ss = input.read()) != -1) {
                    sb.append((char) ss);
                }
                input.close();
                String result = sb.toString();
                LogUtils.logError(LOG_TAG + "result : " + result);
                sendMessage(MSG_SUCCESS, result);
            } else {
                LogUtils.logError(LOG_TAG, "request error");
                sendMessage(UploadManager.MSG_FAILURE, "上传失败：code=" + responseCode);
            }
        } catch (MalformedURLException e) {
            // Both caught exception kinds report MSG_FAILURE with the exception's message as the
            // text.
            sendMessage(UploadManager.MSG_FAILURE, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            sendMessage(UploadManager.MSG_FAILURE, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on every path, failures included, once a connection has been created.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Replaces the one shared handler; messages sent later by any upload still running go to the
     * new one.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }
}
