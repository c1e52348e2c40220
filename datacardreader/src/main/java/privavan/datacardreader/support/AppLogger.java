package privavan.datacardreader.support;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Writes logs for the application.
 *
 */
public final class AppLogger {
    private final static AppLogger instance = new AppLogger();
    private static Logger logger;
    private static File logFile;

    /**
     * Private constructor.
     */
    private AppLogger() {
        if(instance != null) {
            throw new IllegalStateException("Already instantiated");
        }

        logger = Logger.getLogger("DCALog");
        try {
            File userProfileFolder = new File(System.getProperty("user.home") + "/DreamMapperDataCardUploaderSettings");

            if (!userProfileFolder.exists()) {
                userProfileFolder.mkdir();
            }

            File logFolder = new File(System.getProperty("user.home") + "/DreamMapperDataCardUploaderSettings/Logs");

            if(!logFolder.exists()) {
                logFolder.mkdir();
            }

            logFile = new File(logFolder.getPath() + "/DCA.log");
            logFile.createNewFile();
            FileHandler fh = new FileHandler(logFile.getPath(), 1024*1024, 1, true);
            logger.addHandler(fh);
            SimpleFormatter formatter = new SimpleFormatter();
            fh.setFormatter(formatter);
            clearLogs();
        } catch(Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * Gets the Application logger.
     *
     * @return The AppLogger
     */
    public static AppLogger getInstance() {
        return instance;
    }

    public File getLogFile() {
        return logFile;
    }

    public void info(String message) {
        logMessage(message);
    }

    public void logInfo(String message) {
        logMessage(message);
    }

    public void log(String message) {
        logMessage(message);
    }

    public void warn(String message) {
        logEvent(message);
    }

    public void logWarning(String message) {
        logEvent(message);
    }

    public void logError(String message) {
        logEvent(message);
    }

    public void error(Exception ex) {
        logException(ex);
    }

    public void log(Exception ex) {
        logException(ex);
    }

    public void logError(Exception ex) {
        logException(ex);
    }

    public void logMessage(String message) {
        logger.info(message);
    }

    public void logEvent(String message) {
        logger.warning(message);
    }

    public void logException(Exception ex){
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            logger.severe(sw.toString());
        } catch(Exception e) {
            System.out.println(e);
        }
    }

    public void logDetail(String message) {
        logger.info(message);
    }

    /********************************************************************
     * Used to get all the Logs that are stored in the Logs directory.
     *
     * This will return a single log with all the logs combined.
     ********************************************************************/
    public File collectLogs() {

        File returnLog = null;

        BufferedWriter bw = null;
        BufferedReader br = null;
        PrintWriter pw = null;

        try {
            // Create a temporary combined log file
            returnLog = new File(System.getProperty("user.home") + "/DreamMapperDataCardUploaderSettings/Logs/tmpCombinedLog.log");
            returnLog.createNewFile();

            pw = new PrintWriter(returnLog);
            pw.print("");
            pw.close();

            String LogsDir = System.getProperty("user.home") + "/DreamMapperDataCardUploaderSettings/Logs";

            File LogsFolder = new File(LogsDir);

            // Get the list of all existing log files within the log folder
            File[] LogFileList = LogsFolder.listFiles();

            // Setup the writer for the combined log file
            bw = new BufferedWriter(new FileWriter(returnLog));

            String SingleLogLine;

            // Loop through each of the log files and combine them together
            for (File SingleLogFile : LogFileList) {

                // Make sure we are only reading files!  & that they start with dca.log & is not the log lock file
                if (SingleLogFile.isFile() && SingleLogFile.getName().toLowerCase().startsWith("dca.log") && !SingleLogFile.getName().toLowerCase().contains("lck")) {
                    br = new BufferedReader(new FileReader(SingleLogFile));

                    while ((SingleLogLine = br.readLine()) != null) {
                        bw.append(SingleLogLine);
                        bw.newLine();
                    }

                    br.close();
                }
            }

            bw.close();

        } catch (Exception ex) {
            try {
                if (bw != null) { bw.close(); }
            } catch (Exception ex2) {}
            try {
                if (br != null) { br.close(); }
            } catch (Exception ex2) {}

            try {
                if (pw != null) { pw.close(); }
            } catch (Exception ex2) {}

            logException(ex);
            System.out.println(ex);
        }

        return returnLog;
    }

    /********************************************************************
     * Used to clear all the logs that are stored in the Logs directory.
     ********************************************************************/
    public boolean clearLogs() {
        boolean returnValue = true;

        try {
            String LogsDir = System.getProperty("user.home") + "/DreamMapperDataCardUploaderSettings/Logs";

            File LogsFolder = new File(LogsDir);

            // Get the list of all existing log files within the log folder
            File[] LogFileList = LogsFolder.listFiles();

            // Setup the print writer
            PrintWriter pw;


            // Loop through each of the log files so we can clear all the logs
            for (File SingleLogFile : LogFileList) {

                // Make sure we are only clearing files!  & that they start with dca.log or tmp & is not the log lock file
                if (SingleLogFile.isFile() && (SingleLogFile.getName().toLowerCase().startsWith("dca.log")  || SingleLogFile.getName().toLowerCase().startsWith("tmp")) && !SingleLogFile.getName().toLowerCase().contains("lck")) {
                    if (SingleLogFile.canWrite()) {

                        pw = new PrintWriter(SingleLogFile);
                        pw.print("");
                        pw.close();
                    } else {
                        returnValue = false;
                    }
                }
            }

        } catch(Exception ex) {
            returnValue = false;
            System.out.println(ex);
            logException(ex);
        }

        return returnValue;
    }
}
