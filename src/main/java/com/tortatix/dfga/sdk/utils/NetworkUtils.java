/*
 * Helpers for network diagnostics: recognizing IP literals and URL hosts, reading DNS servers
 * through the getprop command, and MD5 hex hashing. It also parses ping's text output into a loss
 * percentage, round-trip times and a short summary. The methods are static and independent,
 * keeping no state between calls. Many return a default such as "", "NULL", 0 or zeros on bad
 * input. getHostFromUrl throws a RuntimeException for a scheme other than http or https.
 */
package com.tortatix.dfga.sdk.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络工具类
 *
 */
public class NetworkUtils {

    /**
     * 判断是否为ip地址
     *
     * @return
     */
    public static boolean isIpAddress(String host) {
        // True when either check accepts the string; neither check triggers a DNS lookup for a
        // hostname.
        return isIpv4(host) || isIpv6(host);
    }

    /**
     * 是否为ipv4地址
     *
     * @param host
     * @return
     */
    public static boolean isIpv4(String host) {
        try {
            // Only a dotted IPv4 literal is parsed, so a hostname gives false without a DNS lookup.
            InetAddress address = Patterns.IP_ADDRESS.matcher(host).matches() ? InetAddress.getByName(host) : null;
            if (address instanceof Inet4Address) {
                return true;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否是ipv6
     *
     * @return
     */
    public static boolean isIpv6(String host) {
        try {
            // Only a string with a colon is parsed as an IPv6 literal; a hostname gives false.
            InetAddress address = host.contains(":") ? InetAddress.getByName(host) : null;
            if (address instanceof Inet6Address) {
                return true;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * <p>
     * 方法: getHostFromUrl
     * </p>
     * <p>
     * 描述: 获取指定url中的host
     * </p>
     *
     * @param url
     * @return url中的host
     */
    public static String getHostFromUrl(String url) {
        Logger.d("StringUtils", "getHost: " + url);
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String lowcaseUrl = url.toLowerCase();
        if (lowcaseUrl.startsWith("http://") || lowcaseUrl.startsWith("https://")) {
            /* do nothing */
        } else {
            throw new RuntimeException("url's protocol must be http or https");
        }
        String host = "";
        URL mURL = null;
        try {
            mURL = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (mURL == null) {
            return "";
        }
        host = mURL.getHost(); // 获取主机
        return host;
    }

    /**
     * <p>方法: trimToString</p>
     * <p>描述: 对StringBuilder类型调用toString，并去除两边的空字符后返回字符串</p>
     * @param packetSizeBuilder
     * @return
     */
    public static String trimToString(StringBuilder packetSizeBuilder) {
        if (packetSizeBuilder == null) {
            return "";
        }

        return packetSizeBuilder.toString().trim();
    }

    /**
     * <p>方法: joinWithComma</p>
     * <p>描述: 连接字符串，各个元素以逗号分隔，末尾不带逗号；列表为空时返回"NULL"</p>
     * @param dnsServers
     * @return
     */
    public static String joinWithComma(List<String> dnsServers) {
        String ret = null;
        StringBuilder sb = new StringBuilder();
        if (dnsServers != null && dnsServers.size() > 0) {
            Iterator<String> iterator = dnsServers.iterator();
            // Appends a comma after every element and strips the final one, so ["a", "b"] becomes
            // "a,b"; a null element appears as "null".
            for (; iterator.hasNext(); ) {
                sb.append(iterator.next());
                sb.append(",");
            }
            ret = sb.toString();
            if (ret.endsWith(",")) {
                ret = ret.substring(0, ret.length() - 1);
            }
        } else {
            ret = "NULL";
        }
        return ret;
    }

    /**
     * <p>
     * 方法: isValidPort
     * </p>
     * <p>
     * 描述: 判断port是不是一个有效的端口。有效端口值为0-65535
     * </p>
     *
     * @param port
     * @return
     */
    public static boolean isValidPort(int port) {
        if (port >= 0 && port <= 65535) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 运行shell命令，并将结果返回
     *
     * @param cmd
     * @return
     */
    private static String runCommand(String cmd) {
        String res = null;

        Process proc = null;
        BufferedReader br = null;
        try {
            // exec splits the command on whitespace and runs it without a shell, so pipes or
            // quotes in cmd are not interpreted.
            proc = Runtime.getRuntime().exec(cmd);
            br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            // Only the first line of standard output is read; null means the command printed
            // nothing or could not be started.
            res = br.readLine();
        } catch (IOException e) {
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
            if (proc != null) {
                // The process is destroyed even after a successful read, so output past the first
                // line is discarded.
                proc.destroy();
            }
        }

        return res;
    }

    /**
     * 获取当前主DNS地址
     *
     * @return
     */
    public static String getDns1() {
        // Reads the first system DNS server from the net.dns1 property; a missing property yields
        // an empty or null result.
        return runCommand("getprop net.dns1");
    }

    /**
     * 获取当前次DNS地址
     *
     * @return
     */
    public static String getDns2() {
        return runCommand("getprop net.dns2");
    }

    /**
     * md5加密
     *
     * @param content
     * @return
     */
    public static String md5Hex(String content) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(content.getBytes("UTF-8"));
            byte bytes[] = md.digest();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF treats the byte as unsigned, and a one-digit result gets a
                // leading zero, so 0x0A becomes "0a". The result is 32 lowercase hex characters.
                String hexString = Integer.toHexString(bytes[i] & 0xFF);
                if (hexString.length() == 1) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(hexString);
            }
        } catch (Exception e) {
        }
        // Any failure, including null content, throws before the first append, so the result is
        // then the empty string.
        return stringBuilder.toString();
    }

    /**
     * True only when every comma-separated part contains "timeout" in any case. Blank input also
     * counts as all timeouts. "Timeout, timeout" gives true and "timeout,12 ms" gives false.
     */
    public static boolean isAllTimeout(String infoAll) {
        String tempInfoAll = infoAll.trim();
        boolean ret = true;
        if (!TextUtils.isEmpty(tempInfoAll)) {
            String[] array = tempInfoAll.split(",");
            for (int i = 0; i < array.length; i++) {
                if (!array[i].toLowerCase().contains("timeout")) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    public static String extractSummary(String content) {
        StringBuilder ret = new StringBuilder();
        // Builds the text before the first colon, a newline, then the text after the last "---".
        // "PING host: data---stats" becomes "PING host\nstats".
        String[] tmpContent = content.split(":");
        if (tmpContent.length > 0) {
            ret.append(tmpContent[0]);
            ret.append("\n");
        }

        tmpContent = content.split("---");
        if (tmpContent.length > 0) {
            ret.append(tmpContent[tmpContent.length - 1]);
        }

        String summary = ret.toString();
        if (TextUtils.isEmpty(summary)) {
            summary = content;
        }

        return summary;

    }

    public static double[] parsePingRtt(String infoAll) {
        double[] rtt = new double[3];
        if (!TextUtils.isEmpty(infoAll)) {
            // Splits on ping's summary marker and reads the first three slash-separated values as
            // min, avg and max, dropping mdev. " 1.0/2.5/4.0/0.5 ms" gives {1.0, 2.5, 4.0};
            // without the marker all three stay 0.
            String[] tempStrs = infoAll.split("min/avg/max/mdev =");
            if (tempStrs.length > 1) {
                String rttStr = tempStrs[1]; // eg. 28.360/36.112/45.291/9.358
                // ms
                String[] rttArr = rttStr.split("/");
                if (rttStr.length() >= 3) {
                    rtt[0] = Double.parseDouble(rttArr[0]);
                    rtt[1] = Double.parseDouble(rttArr[1]);
                    rtt[2] = Double.parseDouble(rttArr[2]);
                }

            }
        }
        return rtt;
    }

    public static int parseLossPercent(String infoAll) {
        int ret = 0;
        if (!TextUtils.isEmpty(infoAll)) {
            // The pattern needs a nonzero first digit, so "0% packet loss" finds no match and the
            // result stays 0, while "25% packet loss" yields 25 and "100% packet loss" yields 100.
            Pattern pattern = Pattern.compile("[1-9]\\d*% packet loss");
            Matcher matcher = pattern.matcher(infoAll);
            if (matcher.find()) {
                String lossPercentStr = matcher.group();
                if (!TextUtils.isEmpty(lossPercentStr)) {
                    String[] strs = lossPercentStr.split("%");
                    if (strs.length > 0) {
                        ret = Integer.parseInt(lossPercentStr.split("%")[0]);
                    }
                }
            }
        }
        return ret;
    }

    public static String nullToEmpty(String value) {
        // Maps null to "" and returns any other string, including "", unchanged.
        return TextUtils.isEmpty(value) ? "" : value;
    }

}
