/*
 * Reports a failed network request as two background jobs. One logs the URL, exception name, IP
 * address and stack trace. The other diagnoses the URL's domain: it resolves the domain, pings it
 * and fetches an external IP lookup page, and puts each section between start and end markers into
 * one text that is logged at the end. Each job first extracts the domain and does nothing when
 * there is none. Basic reports run one at a time, while diagnoses share a pool of three threads.
 */
package com.u17.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkCheckUtils {

    // 基础错误信息串行上报
    private static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    // 全局保持3路网络检测并行
    private static final ExecutorService threadPool = Executors.newFixedThreadPool(3);
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile NetworkCheckUtils instance;

    private NetworkCheckUtils(){}

    public static NetworkCheckUtils getInstance() {
        if (instance == null) {
            synchronized (NetworkCheckUtils.class){
                if (instance == null) {
                    instance = new NetworkCheckUtils();
                }
            }
        }

        return instance;
    }

    // 从url中提取域名，无法提取时返回null
    private static String extractDomain(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return null;
        }

        String domain_regex = "[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)";

        Pattern pattern = Pattern.compile(domain_regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(originUrl);
        if (!matcher.find()) {
            return null;
        }
        return matcher.group();
    }

    private static void logBasicError(String originUrl, String exceptionName, Exception e, String ipAddress) {
        // This is the same domain check checkNetwork uses, so a URL without a recognisable domain
        // is neither logged nor diagnosed.
        String domain = extractDomain(originUrl);
        if (TextUtils.isEmpty(domain)) {
            return;
        }

        // 报错信息
        String errorInfo = originUrl + "\n" + exceptionName + "\n" + ipAddress + "\n" + LogUtils.getStackTraceString(e);
        LogUtils.log("NetWorkCheckUtils basic:url=" + originUrl + "\n", errorInfo);
    }

    // 检测域名解析、ping及外网IP获取情况并上报
    public static void checkNetwork(String originUrl) {
        String domain = extractDomain(originUrl);
        if (TextUtils.isEmpty(domain)) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("----------------");
        stringBuilder.append("获取域名 " + domain + " start");
        stringBuilder.append("----------------");
        stringBuilder.append("\n");

        // 获取域名
        try {
            // A host can resolve to several addresses, and each one is written on its own line as
            // ip[index]=address.
            InetAddress[] addresses = InetAddress.getAllByName(domain);
            if (addresses != null && addresses.length > 0) {
                String[] ip = new String[addresses.length];
                for (int i = 0; i < addresses.length; i++) {
                    ip[i] = addresses[i].getHostAddress();
                    stringBuilder.append("ip[");
                    stringBuilder.append(i);
                    stringBuilder.append("]=");
                    stringBuilder.append(ip[i]);
                    stringBuilder.append("\n");
                }
            }

        } catch (UnknownHostException e) {
            stringBuilder.append("获取域名出现UnknownHostException:");
            stringBuilder.append(e.toString());
            stringBuilder.append("\n");
        }

        stringBuilder.append("----------------");
        stringBuilder.append("获取域名 " + domain + " end");
        stringBuilder.append("----------------");
        stringBuilder.append("\n");

        // ping
        Process process;
        InputStream stdoutStream = null;
        BufferedReader stdout = null;

        stringBuilder.append("----------------");
        stringBuilder.append("ping " + domain + " start");
        stringBuilder.append("----------------");
        stringBuilder.append("\n");
        try {
            // The array form runs ping directly without a shell, and -w 5 gives ping a five-second
            // deadline, which bounds how long waitFor blocks.
            process = Runtime.getRuntime().exec(new String[] { "ping", "-w", "5", domain });
            int status = process.waitFor();
            // Output is read only after ping exits with status 0. A nonzero exit, such as when no
            // reply arrives, adds nothing between the ping markers.
            if (status == 0) {
                stdoutStream = process.getInputStream();
                stdout = new BufferedReader(new InputStreamReader(stdoutStream, Charset.forName("UTF-8")));

                String line;
                while ((line = stdout.readLine()) != null) {
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                }
            }
        } catch (IOException e) {
            stringBuilder.append("ping");
            stringBuilder.append("出现异常Exception:");
            stringBuilder.append(e.toString());
            stringBuilder.append("\n");
        } catch (InterruptedException e) {
            stringBuilder.append("ping");
            stringBuilder.append("出现异常Exception:");
            stringBuilder.append(e.toString());
            stringBuilder.append("\n");
        } finally {
            // Close failures are swallowed so cleanup cannot stop the report from being built and
            // logged.
            try {
                if (stdoutStream != null) {
                    stdoutStream.close();
                }

                if (stdout != null) {
                    stdout.close();
                }
            } catch (IOException e) {

            }
        }

        stringBuilder.append("----------------");
        stringBuilder.append("ping " + domain + " end");
        stringBuilder.append("----------------");
        stringBuilder.append("\n");

        // 测试是否可以获取外网IP
        stringBuilder.append("----------------");
        stringBuilder.append("尝试获取外网IP" + domain + " start");
        stringBuilder.append("----------------");
        stringBuilder.append("\n");

        HttpURLConnection ht = null;
        InputStream responseStream = null;
        BufferedReader br = null;
        try {
            URL url = new URL("http://2018.ip138.com/ic.asp");
            ht = (HttpURLConnection) url.openConnection();
            // Only a 200 response adds the page's lines, decoded as gb2312. Any other code leaves
            // this section empty between its markers.
            if (ht.getResponseCode() == HttpURLConnection.HTTP_OK) {//200表示链接请求成功
                responseStream = ht.getInputStream();
                br = new BufferedReader(new InputStreamReader(responseStream, "gb2312"));
                String line;
                while ((line = br.readLine()) != null) {
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                }
            }
        } catch (IOException e) {
            stringBuilder.append("获取外网IP出现异常:");
            stringBuilder.append(e.toString());
            stringBuilder.append("\n");
        } finally {
            try {
                if (responseStream != null) {
                    responseStream.close();
                }

                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {

            }
        }

        stringBuilder.append("----------------");
        stringBuilder.append("尝试获取外网IP" + domain + " end");
        stringBuilder.append("----------------");
        stringBuilder.append("\n");

        // 日志上报
        LogUtils.log("NetWorkCheckUtils test:url=" + originUrl + "\n", stringBuilder.toString());
    }

    /**
     * Returns right after queueing both jobs, so the caller's thread does no lookup, ping or
     * logging itself.
     */
    public void reportError(final String originUrl,
                            final String exceptionName, final Exception e, final String ipAddress) {
        // 域名错误也是要保持顺序的
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                logBasicError(originUrl, exceptionName, e, ipAddress);
            }
        });

        // 并行度控制
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                checkNetwork(originUrl);
            }
        });
    }
}
