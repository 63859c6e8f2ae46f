/*
 * Maps command-line switches to static handler methods and runs one handler per call. run looks
 * the key up in g_switchRuner and falls back to the help handler for unknown keys; handlers read
 * their operands from args[1] onward. The static initializer fills the table and, through
 * ServiceLoader, picks the shared g_HaspRunner; most license operations go through that runner and
 * do nothing, or print a failure, when it is null. Runner calls return a String array whose first
 * element "0" means success and whose second element is the payload, which readfile and writefile
 * move between disk and the runner. The debug handlers instead set the static License.g_debug flag
 * and use License objects directly.
 */
package com.torrerio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.ServiceLoader;

/**
 * 命令行控制程序
 *
 */
class ConsoleRuner {
    /**
     * Byte width for the CardID column in cardid's table. addSpaceToString pads until the byte
     * length exceeds this value, so "[CardID]" (8 bytes) becomes 9 bytes.
     */
    private static int CardIDColumnWidth = 8;

    /**
     * Switch table, filled once by the static initializer. Keys are lowercase with a leading dash,
     * and several aliases share one handler, such as -u and -update. run matches keys exactly,
     * while showHelp trims and lowercases before checking.
     */
    private static HashMap<String, IRuner> g_switchRuner = new HashMap<String, IRuner>();

    /**
     * Stays null when no provider matches or the architecture is not listed. Every handler that
     * uses it checks for null first. If several providers match, the last one iterated is kept.
     */
    private static Runner g_HaspRunner;

    static {
        //注册各命令对应的处理器
        g_switchRuner.put("-update",new IRuner(){
            // Each entry wraps one static method in an anonymous IRuner. The plain, short and
            // debug forms of a switch differ only in the boolean passed to the same method.
            public void Run(String[] args){
                update(args, false);}
        });
        g_switchRuner.put("-updatedebug",new IRuner(){
            public void Run(String[] args){
                update(args, true);}
        });
        g_switchRuner.put("-u",new IRuner(){
            public void Run(String[] args){
                update(args, false);}
        });
        g_switchRuner.put("-status",new IRuner(){
            public void Run(String[] args){
                licenseStatus(false);}
        });
        g_switchRuner.put("-statusdebug",new IRuner(){
            public void Run(String[] args){
                licenseStatus(true);}
        });
        g_switchRuner.put("-s",new IRuner(){
            public void Run(String[] args){
                licenseStatus(false);}
        });
        g_switchRuner.put("-ps",new IRuner(){
            public void Run(String[] args){
                productStatus(false);}
        });
        g_switchRuner.put("-create",new IRuner(){
            public void Run(String[] args){
                createC2VFile(args, false);}
        });
        g_switchRuner.put("-updatec2v",new IRuner(){
            public void Run(String[] args){
                updateC2VFile(args, false);}
        });
        g_switchRuner.put("-createdebug",new IRuner(){
            public void Run(String[] args){
                createC2VFile(args, true);}
        });
        g_switchRuner.put("-c",new IRuner(){
            public void Run(String[] args){
                createC2VFile(args, false);}
        });
        g_switchRuner.put("-help",new IRuner(){
            public void Run(String[] args){
                showHelp(args);}
        });
        g_switchRuner.put("-?",new IRuner(){
            public void Run(String[] args){
                showHelp(args);}
        });
        g_switchRuner.put("-debug",new IRuner(){
            public void Run(String[] args){
                debug(args);}
        });
        g_switchRuner.put("-debuglic",new IRuner(){
            public void Run(String[] args){
               debugLic(args);}
        });
        g_switchRuner.put("-specifydebug",new IRuner(){
            public void Run(String[] args){
               specifyDebug(args);}
        });
        g_switchRuner.put("-report",new IRuner(){
            public void Run(String[] args){
                reportTrailInfo(args, false);}
        });
        g_switchRuner.put("-reportdebug",new IRuner(){
            public void Run(String[] args){
                reportTrailInfo(args, true);}
        });
        g_switchRuner.put("-r",new IRuner(){
            public void Run(String[] args){
                reportTrailInfo(args, false);}
        });
        g_switchRuner.put("-debugall",new IRuner(){
            public void Run(String[] args){
                debugAll(args);}
        });
        g_switchRuner.put("-id",new IRuner(){
            public void Run(String[] args){
                createIDfile(args);}
        });
        g_switchRuner.put("-canceldetach",new IRuner(){
            public void Run(String[] args){
                creater2hfile(args);}
        });
        g_switchRuner.put("-cd",new IRuner(){
            public void Run(String[] args){
                creater2hfile(args);}
        });
        g_switchRuner.put("-infofile",new IRuner(){
            public void Run(String[] args){
                createinfofile(args);}
        });
        g_switchRuner.put("-detach",new IRuner(){
            public void Run(String[] args){
                detach(args);}
        });
        g_switchRuner.put("-cardid",new IRuner(){
            public void Run(String[] args){
                cardid(args);}
        });

        //获得接口的实现类
        Iterator iter = ServiceLoader.load(Runner.class).iterator();

        // Every provider found by ServiceLoader is examined, not just the first.
        while (iter != null && iter.hasNext()) {
            Runner runner = (Runner) iter.next();

            // Only a provider whose getImplName equals the literal tested here is considered.
            if (runner.getImplName().equals("HASP")) {
                String arch = System.getProperty("os.arch");
                // Accepts only these three os.arch values. On any other architecture g_HaspRunner
                // stays null, so runner-backed switches print nothing or only a failure message.
                if (arch.equals("x86") || arch.equals("x86_64") || arch.equals("amd64")) {
                    g_HaspRunner = runner;
                }
            }
        }
    }

    /**
     *自定义该类程序入口方法
     * @param key 命令的key值
     * @param args 命令相应后的参数
     */
    public static void run(String key,String[] args){
        // The lookup is case-sensitive. Any unregistered key, for example "-x", falls back to the
        // "-help" entry, which the initializer always adds, so runer is never null at the call
        // below.
        IRuner runer = g_switchRuner.get(key);
        if(runer==null){
            runer = g_switchRuner.get("-help");
        }
        runer.Run(args);
    }

    /**
     * 显示帮助信息
     * @param args
     */
    private static void showHelp(String[] args) {
        // An unknown switch in args[0] prints the "not supported" notice before the usage text.
        if (args.length > 0 && args[0].length() > 0 && !g_switchRuner.containsKey(args[0].trim().toLowerCase())) {
            System.out.println(String.format("the command does not support %s. ", args[0]));
            System.out.println("see also:");
        }

        // Prints the localized header, or the key "cmdtip" itself when the bundle or key is
        // missing.
        System.out.println(loadString("cmdtip"));
        // The usage text covers a subset of the table. Registered aliases such as -updatedebug,
        // -ps, -debuglic and -reportdebug are accepted by run but not listed.
        System.out.println("-status(-s) \t\t\t Check current license status");
        System.out.println("-update(-u) updatefile \t\t Update/Attach License ");
        System.out.println("-report \t\t\t Create Report file to product license ");
        System.out.println("-create(-c) newc2vfile \t\t " + loadString("createc2v"));
        System.out.println("-updatec2v newc2vfile \t\t Create UpdateC2V file to product license");
        System.out.println("-id idfile \t\t\t Create ID file to product license");
        System.out.println("-infofile infofile \t\t Create product license infofile");
        System.out.println("-canceldetach(-cd) KeyID canceldetachfile  \t\t Create r2h file to product license");
        System.out.println("-detach  daycount productid idfile h2rfile \t\t Create h2r file to product license");
        System.out.println("-debug featureID \t\t debug connect feature");
        System.out.println("-specifydebug specifyfile \t verify feature");
        System.out.println("-cardid \t\t\t get cardid");
        System.out.println("-debugall \t\t\t debug all features");
        System.out.println("-help(-?) \t\t\t " + loadString("help"));
    }

    /**
     * 提取h2r文件
     * @param args
     */
    private static void detach(String[] args) {
        // With no runner this handler prints nothing at all.
        if (g_HaspRunner != null) {
            // Requires exactly five elements: the switch, then day count, product ID, ID file path
            // and output h2r path.
            if (args.length == 5) {
                // Converts days to seconds; for example "7" gives 7*86400 = 604800. A non-numeric
                // value throws NumberFormatException out of run.
                int dayCount = Integer.valueOf(args[1]) * 24 * 60 * 60;
                String productID = args[2];
                // readfile returns "" for a missing file after printing a stack trace, so the
                // runner then receives empty content.
                String idFileContent = readfile(args[3]);

                String idFilePath = args[4];

                String[] result = g_HaspRunner.detach(dayCount, productID, idFileContent);
                // A result[0] of "0" means success, with result[1] holding the h2r content. Any
                // other code is parsed to an int and described by License.getErrorMessage.
                if (!result[0].equals("0")) {
                    System.out.println("Export h2r file Failed! Error code:" + License.getErrorMessage(Integer.parseInt(result[0])));
                } else {
                    // writefile prints its own failure message, so only success is reported here.
                    if (writefile(idFilePath, result[1]))
                        System.out.println("Create h2r file successful! You can find it here: " + idFilePath);
                }
            } else {
                System.out.println("args.length=" + args.length + ",Create h2r file need dayCount、ProductID、idfile and h2rfile ! ");
            }

        }
    }



    /**
     * 更新或改变授权联机状态
     * @param args
     * @param debug
     */
    private static void update(String[] args, boolean debug) {
        if (args.length > 1) {
            String args1 = args[1];

            // The extension check is case-insensitive, so "a.lic9d" is saved through
            // LicenseFileServiceImpl.SaveLicFile without needing the runner. The success message
            // prints whenever SaveLicFile returns normally.
            if (args1.toUpperCase().endsWith(".LIC9D")) {
                LicenseFileServiceImpl.SaveLicFile(args1);
                System.out.println("Update LIC9D file successful!");
            } else {
                if (g_HaspRunner != null) {
                    // Any other file is read as text, with line breaks removed, and handed to the
                    // runner's update.
                    String fileContent = readfile(args[1]);

                    String[] result = g_HaspRunner.update(fileContent);
                    if (!result[0].equals("0")) {
                        System.out.println("Update Failed! Error code:" + License.getErrorMessage(Integer.parseInt(result[0])));
                    } else {
                        System.out.println("Update Hasp file successful!");
                    }
                } else {
                    // Reached only when no runner was selected at class load.
                    System.out.println("Update Hasp file fail!");
                }

            }
        } else {
            // Reached when args holds only the switch and no file path.
            System.out.println("Update need v2c、h2r、lic9d or lic file!");
        }
    }

    /**
     * 返回授权指定产品类别的状态
     * @param debug
     */
    private static void productStatus(boolean debug) {
        // Delegates entirely to the runner and prints nothing when it is null.
        if (g_HaspRunner != null) {
            g_HaspRunner.productStatus(debug);
        }
    }

    /**
     * 返回授权授予内容的状态
     */
    private static void licenseStatus(boolean debug) {
        // Same delegation as productStatus. The debug flag is passed through unchanged.
        if (g_HaspRunner != null) {
            g_HaspRunner.licenseStatus(debug);
        }
    }

    /**
     * 创建取消提取文件
     * @param args
     */
    private static void creater2hfile(String[] args) {

        // The count is checked before the runner, so a wrong count prints the usage message even
        // without a runner. args[1] is the KeyID and args[2] is the output path.
        if (args.length == 3) {
            if (g_HaspRunner != null) {
                String[] result = g_HaspRunner.getR2H(args[1]);

                String filePath = args[2];
                if (!result[0].equals("0")) {
                    System.out.println("Export r2h file Failed! Error code:" + License.getErrorMessage(Integer.parseInt(result[0])));
                } else {
                    if (writefile(filePath, result[1]))
                        System.out.println("Create r2h file successful! You can find it here: " + filePath);
                }
            }

        } else {
            System.out.println("Create r2h file need new file path and KeyID!");
        }

    }

    /**
     * 导出授权授予标识文件
     * @param args
     */
    private static void createIDfile(String[] args) {
        // The runner is checked before the argument count, so with no runner a missing path
        // produces no message.
        if (g_HaspRunner != null) {
            if (args.length > 1) {
                String[] result = g_HaspRunner.getID();

                String filePath = args[1];
                if (!result[0].equals("0")) {
                    System.out.println("Export id file Failed! Error code:" + License.getErrorMessage(Integer.parseInt(result[0])));
                } else {
                    // A successful payload is written only if it contains the marker
                    // "SL-AdminMode". Otherwise no file is created and the user is told to restart
                    // the service.
                    if (result[1].indexOf("SL-AdminMode") < 0) {
                        System.out.println("hasp service error,please restart hasp service!");
                    } else {
                        if (writefile(filePath, result[1]))
                            System.out.println("Create ID file successful! You can find it here: " + filePath);
                    }

                }
            } else {
                System.out.println("Create ID file need new file path!");
            }
        }
    }

    /**
     * 获取产品信息文件
     */
    private static void createinfofile(String[] args) {
        if (g_HaspRunner != null) {
            // Passes the full argument array, switch included, to the runner, which parses it
            // itself.
            g_HaspRunner.createinfofile(args);
        }
    }

    /**
     * 创建更新文件
     * @param args
     * @param debug
     */
    private static void updateC2VFile(String[] args, boolean debug) {
        if (g_HaspRunner != null) {
            // Like createinfofile, the whole args array and the debug flag go to the runner
            // unchanged.
            g_HaspRunner.updateC2VFile(args, debug);
        }
    }

    /**
     * 创建授权状态信息文件
     * @param args
     * @param debug
     */
    private static void createC2VFile(String[] args, boolean debug) {
        // Arguments are checked before the runner, and both messages come from loadString keys.
        if (args.length > 1) {
            if (g_HaspRunner != null) {
                String[] result = g_HaspRunner.getC2V();
                String filePath = args[1];
                if (!result[0].equals("0")) {
                    System.out.println("Export c2v file Failed! Error code:" + License.getErrorMessage(Integer.parseInt(result[0])));
                } else {
                    if (writefile(filePath, result[1]))
                        System.out.println(loadString("createc2vok") + filePath);

                }
            }

        } else {
            System.out.println(loadString("createc2vfail"));
        }
    }

    /**
     * 载入多语言中的内容
     * @param name
     * @return
     */
    private static String loadString(String name) {
        ResourceBundle rb = null;
        try {
            // The bundle is looked up on every call. Any exception, such as a missing bundle or
            // key, returns the key itself, so loadString("help") prints "help".
            rb = ResourceBundle.getBundle("license_resources");
            return rb.getString(name);
        } catch (Exception e) {
            return name;
        }
    }

    /**
     * 测试单个功能id
     * 设置g_debug为true后连接
     * @param args
     */
    private static void debug(String[] args) {
        // Without a feature ID this does nothing. A non-numeric ID throws NumberFormatException.
        if (args.length > 1) {
            String idStr = args[1];
            int ID = Integer.parseInt(idStr);

            // The static flag is set before the License is constructed and is left true
            // afterwards.
            License.g_debug = true;
            License license = new License();
            int status = license.connect(ID);

            System.out.println("Connect featureID: " + idStr);
            // Prints the raw status code, not the text from getErrorMessage.
            System.out.println(status);
            System.out.println();

        }
    }

    /**
     * 测试单个功能id
     * 设置g_debug为true后通过connectLic连接
     * @param args
     */
    private static void debugLic(String[] args) {
        // Same flow as debug, but connects through connectLic.
        if (args.length > 1) {
            String idStr = args[1];
            int ID = Integer.parseInt(idStr);

            License.g_debug = true;
            License license = new License();
            int status = license.connectLic(ID);

            System.out.println("Connect featureID: " + idStr);
            System.out.println(status);
            System.out.println();

        }
    }

    /**
     * 使用指定的授权文件验证其中所有功能id
     * 仅第一次连接时g_debug为true
     * @param args
     */
    private static void specifyDebug(String[] args) {
        if (args.length > 1) {
            // The path is stored statically before the License is constructed and before
            // getAllFeatureID is called.
            License.setSpecifyLicenseFilePath(args[1]);
            License.g_debug = true;
            License license = new License();

            List<Integer> idList = license.getAllFeatureID();

            for (int i=0;i<idList.size(); i++){
                // Only the first connect runs with the flag true. With one ID the flag stays true
                // afterwards; with more it ends false.
                if (i>0) {
                    License.g_debug=false;
                }
                // One License instance serves every connect, unlike debugAll, which creates and
                // disposes one per ID.
                int status = license.connect(idList.get(i));
               // Maps the numeric ID to the constant name in ProductType for display.
               String featurName =  ProductType.getNameByValue(ProductType.class,idList.get(i));
                System.out.println("Connect featureName: " + featurName+ " result is "  + status);
            }

        } else {
            System.out.println("args.length=" + args.length + ", Verify feature need specifyfile!");
        }

    }

    /**
     * 生成授权状态报告
     * @param args
     * @param debug
     */
    private static void reportTrailInfo(String[] args, boolean debug) {

        // Stays empty when the host lookup fails, which makes the default file name ".report".
        String hostName = "";
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            if (debug) e.printStackTrace();
        }
        File file;
        // With exactly one operand, an existing directory receives <dir>/<host>.report, and any
        // other value is used as the file path. For example, "-report /tmp" on host pc1 writes
        // /tmp/pc1.report. Other argument counts use <host>.report in the working directory.
        if (args.length == 2) {
            file = new File(args[1]);
            if (file.isDirectory()) {
                file = new File(args[1]+"/"+hostName+".report");
            }
        } else {
            file = new File(hostName + ".report");
        }

        OutputStream reportOs = null;
        try {

            if (!file.exists()) {
                file.createNewFile();
            }

            // The stream is also held in reportOs so the catch blocks can close it if writing
            // fails partway.
            OutputStream os = new FileOutputStream(file);
            reportOs = os;
            // The UTF-8 writer matches the encoding named in the XML declaration.
            Writer wr = new OutputStreamWriter(os, "UTF-8");

            // Every field in these header blocks is fixed literal text; only the server name and
            // the products section vary.
            String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<admin_response>\r\n" +
                    "<license_manager>\r\n" +
                    "<version>15.0.1.36539</version>\r\n" +
                    "<servername>";

            wr.write(text);
            wr.write(hostName);

            text = "</servername>\r\n" +
                    "<vmtext></vmtext>\r\n" +
                    "<has_ipv4>1</has_ipv4>\r\n" +
                    "<has_ipv6>1</has_ipv6>\r\n" +
                    "<serverruntime>0 days 0 hours 0 minutes</serverruntime>\r\n" +
                    "<uptime>45351</uptime>\r\n" +
                    "<templatedirs>csv</templatedirs>\r\n" +
                    "<templatedirs>en</templatedirs>\r\n" +
                    "<templatedirs>sample</templatedirs>\r\n" +
                    "<logincount>0</logincount>\r\n" +
                    "<loginpeak>10</loginpeak>\r\n" +
                    "<sessioncount>0</sessioncount>\r\n" +
                    "<sessionpeak>0</sessionpeak>\r\n" +
                    "<loginrequestcount>779</loginrequestcount>\r\n" +
                    "<localrequestcount>2</localrequestcount>\r\n" +
                    "<remoterequestcount>11617</remoterequestcount>\r\n" +
                    "<requestcount>11619</requestcount>\r\n" +
                    "<readcount>23867458</readcount>\r\n" +
                    "<writecount>555305124</writecount>\r\n" +
                    "<keyerrors>0</keyerrors>\r\n" +
                    "<transporterrors>4</transporterrors>\r\n" +
                    "<clientthreads>1</clientthreads>\r\n" +
                    "<peakclientthreads>5</peakclientthreads>\r\n" +
                    "</license_manager>\r\n" +
                    "<admin_status>\r\n" +
                    "<code>0</code>\r\n" +
                    "<text>SNTL_ADMIN_STATUS_OK</text>\r\n" +
                    "</admin_status>\r\n" +
                    "<products>";
            wr.write(text);


            // Without a runner the report contains an empty products element.
            if (g_HaspRunner != null) {
                text = g_HaspRunner.reportTrailInfo(args, debug);
                wr.write(text);
            }

            text = "</products>\r\n" +
                    "</admin_response>";

            wr.write(text);
            // Closing the writer also closes os; the output path is printed as an absolute path.
            wr.flush();
            wr.close();
            os.close();
            System.out.println("Create Report file successful! You can find it here: " + file.getAbsoluteFile());

        } catch (UnsatisfiedLinkError ex) {
            // Releases the first stream before the same file is reopened.
            closeQuietly(reportOs);
            OutputStream fallbackOs = null;
            try {

                if (!file.exists()) {
                    file.createNewFile();
                }

                OutputStream os = new FileOutputStream(file);
                fallbackOs = os;
                Writer wr = new OutputStreamWriter(os, "UTF-8");

                String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<admin_response>\r\n" +
                        "<license_manager>\r\n" +
                        "<servername>";

                wr.write(text);
                wr.write(hostName);

                text = "</servername>\r\n" +
                        "</license_manager>\r\n" +
                        "</admin_response>";

                wr.write(text);
                wr.flush();
                wr.close();
                os.close();

                // This is still reported as success, ending with a period instead of the
                // exclamation mark.
                System.out.println("Create Report file successful. You can find it here: " + file.getAbsoluteFile());
            } catch (Exception e) {
                closeQuietly(fallbackOs);
                System.out.println("Create Report file failed: " + e.getMessage());
                if (debug) e.printStackTrace();
            }

            // The original link error's stack trace is shown only in debug mode, after the
            // fallback has finished.
            if (debug) ex.printStackTrace();
        } catch (Exception e) {
            closeQuietly(reportOs);
            System.out.println("Create Report file failed: " + e.getMessage());
            if (debug) e.printStackTrace();
        }
    }

    /**
     * 关闭输出流，忽略关闭时的异常
     * @param os
     */
    private static void closeQuietly(OutputStream os) {
        // A null argument is allowed because the stream may never have been opened.
        if (os == null) return;
        try {
            os.close();
        } catch (IOException e) {
            // ignored
        }
    }


    /**
     * 测试所有功能id并输出结果
     * @param args
     */
    private static void debugAll(String[] args) {
        // The flag is set once for every connect below and is never reset.
        License.g_debug = true;

        // 55 IDs in three contiguous ranges: 1-31, 501-513 and 1000-1010.
        int[] idList = new int[]{
                1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
                28, 29, 30, 31,
                501, 502, 503, 504, 505, 506, 507, 508, 509, 510, 511, 512, 513,
                1000, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010,
        };

        for (int i = 0; i < idList.length; i++) {
            // A fresh License is used for each ID and disposed before printing, so each connect
            // starts from a new object.
            License license = new License();
            int status = license.connect(idList[i]);
            license.dispose();

            System.out.println("Connect featureID: " + idList[i] + " result is " + status);

        }
    }


    /**
     * 检测获取网卡对应的CardID的值
     * @param args
     */
    private static void cardid(String[] args) {

        // Rows pair the two lists by index, and the loop length is taken from macList.
        List<String> macList = License.getMacList();

        List<Long> macNumList = License.getMACNumList();

        // Header cells are padded past 4, 20 and 8 bytes, so "[ID]" becomes 5 bytes and "[MAC]"
        // becomes 21.
        System.out.println(String.format("%s\t%s\t%s", addSpaceToString("[ID]", 4), addSpaceToString("[MAC]", 20), addSpaceToString("[CardID]", CardIDColumnWidth)));

        for (int i = 0; i < macList.size(); i++) {
            // The CardID is shown as an uppercase hex long; for example 255 prints "FF", padded to
            // 9 bytes.
            System.out.println(String.format("%s\t%s\t%s", addSpaceToString(String.valueOf(i), 4), addSpaceToString(macList.get(i), 20), addSpaceToString(Long.toHexString(macNumList.get(i)).toUpperCase(), CardIDColumnWidth)));
        }
    }

    /**
     * 使用空格填充string，直到其字节长度大于len
     * @param text
     * @param len
     * @return
     */
    private static String addSpaceToString(String text, int len) {
        // Appends spaces until the byte length exceeds len, so the result is at least len+1 bytes.
        // For ("[ID]", 4), 4 bytes is not greater than 4, so one space is added. Text already
        // longer than len, or any text when len is negative, is returned unchanged. Bytes use the
        // default charset, so multibyte characters count more than once.
        for (; ; ) {
            if (text.getBytes().length > len) break;
            text += " ";
        }

        return text;
    }

    /**
     * 读取文件返回字符串
     * @param filePath 文件路径
     * @return
     */
    private static String readfile(String filePath) {
        String fileContent = "";
        File file = new File(filePath);

        BufferedReader reader = null;
        try {
            // A missing file prints a stack trace and leaves reader null, so "" is returned.
            // FileReader decodes with the platform default charset.
            reader = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (reader != null) {
            String tempString = null;
            try {

                while ((tempString = reader.readLine()) != null) {
                    // readLine drops line terminators and lines are joined with no separator, so
                    // "a\nb" becomes "ab".
                    fileContent += tempString;
                }
                // The reader is closed only when reading finishes without an IOException.
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileContent;
    }

    /**
     * 字符串写入文件
     * @param filePath 文件路径
     * @param content 字符串内容
     * @return false, after a message, when the file cannot be written
     */
    private static boolean writefile(String filePath, String content) {
        try {
            File file = new File(filePath);
            // Deleting first matters because RandomAccessFile in "rw" mode does not truncate, so
            // shorter new content would otherwise leave the old file's tail behind.
            if (file.exists()) file.delete();
            RandomAccessFile wf = new RandomAccessFile(filePath, "rw");
            // Content is encoded with the platform default charset.
            wf.write(content.getBytes());
            wf.close();
            return true;
        } catch (IOException e) {
            // The message is printed here and false returned; callers print their success line
            // only on true.
            System.out.println("Write file failed: " + e.getMessage());
            return false;
        }
    }
}
