/*
 * Checks a per-company update server for a newer app build and downloads it while a dialog shows
 * progress. canUpdate fetches a JSON version record and compares it with the installed version.
 * When an update applies, it stores the server version and file name in static fields.
 * showUpdateDialog shows a single UpdateDialogFragment. createDownloadThread runs downloadFile on
 * a background thread, which reads those static fields, streams the APK to the Download folder and
 * reports progress, completion or abandonment through the same dialog.
 */
package com.alvivo.xcan.mobile.utils;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.ui.dialog.UpdateDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UpdateCheckUtil {
    public static String mAppName = "xcan-mobile";    // 기본 Apk 이름

    // 서버 URL
    public static String mServerURL = "https://update-server.example:81/";

    /**
     * Set only when canUpdate returns true; downloadFile builds its URL from mUpdateFileName, so
     * it must follow a successful check.
     */
    public static String mServerVersion;
    public static String mUpdateFileName;

    /**
     * Shared between the thread that shows the dialog and the download thread, which clears it
     * when the download ends, fails or is abandoned.
     */
    static UpdateDialogFragment mUpdateDialogFragment;

    /**
     * Blocking network call; on the main thread Android throws NetworkOnMainThreadException, which
     * the catch below turns into false. Any fetch failure, JSON error or missing key also yields
     * false.
     */
    public static boolean canUpdate() {

        boolean bRet = false;
        try {
            String strURL = mServerURL + AppController.Instance.getCorpName() + "/version.html";
            Log.d("Version Check", "URL : " + strURL);

            URL url = new URL(strURL);
            InputStream is = url.openStream();

            byte[] buffer = new byte[65536];
            int nOffset = 0;
            int nRead;
            // Reads until end of stream or until the 65536-byte buffer is full; the unfilled tail
            // stays zero.
            while (nOffset < buffer.length && (nRead = is.read(buffer, nOffset, buffer.length - nOffset)) != -1) {
                nOffset += nRead;
            }
            is.close();
            String strJSon = UTFUtil.getUTF8(buffer);

            JSONObject json = new JSONObject(strJSon);
            String strServerVersion = json.getString("version");
            String strFileName = json.getString("filename");
            String strClientVersion = AppController.Instance.getVersion();
            Log.d("Version Check", "Server Version : " + strServerVersion);
            Log.d("Version Check", "Client Version : " + strClientVersion);
            String regex;
            Pattern p;
            Matcher m;

            String[] serverSplits = null;
            String[] clientSplits = null;
            boolean isTestVerOnServer = false;
            boolean isTestVerClient = false;

            // Marks a test build by _T followed by optional digits; splitting on _T separates the
            // base version from the test number.
            regex = "_T[0-9]*";
            p = Pattern.compile(regex);
            m = p.matcher(strServerVersion);
            isTestVerOnServer = m.find();
            if (isTestVerOnServer) {
                serverSplits = strServerVersion.split("_T");
            }
            m = p.matcher(strClientVersion);
            isTestVerClient = m.find();
            if (isTestVerClient) {
                clientSplits = strClientVersion.split("_T");
            }

            Log.d("Version Check", "isTestVerOnServer : " + isTestVerOnServer + ", isTestVerClient " + isTestVerClient);

            if (isTestVerOnServer && isTestVerClient) {
                // Both builds are test builds. The bases compare as strings, and only equal bases
                // go on to compare test numbers. Any nonzero result means update, so client 1.2_T3
                // against server 1.2_T4 updates, and so does a client base that sorts after the
                // server's.
                int compare = clientSplits[0].compareTo(serverSplits[0]);
                if (compare >= 0) {
                    if (compare == 0) {
                        compare = clientSplits[1].compareTo(serverSplits[1]);
                    }
                }

                if (compare != 0) {
                    bRet = true;
                }

            }
            else if (!isTestVerOnServer && !isTestVerClient) {

                // 둘다 정상 버전
                Log.d("Version Check", "Server, Client are not test version.");
                clientSplits = strClientVersion.split("\\.");
                serverSplits = strServerVersion.split("\\.");

                try {
                    int[] v1 = {
                            Integer.parseInt(clientSplits[0]),
                            Integer.parseInt(clientSplits[1]),
                            Integer.parseInt(clientSplits[2]),
                            Integer.parseInt(clientSplits[3])
                    };

                    int[] v2 = {
                            Integer.parseInt(serverSplits[0]),
                            Integer.parseInt(serverSplits[1]),
                            Integer.parseInt(serverSplits[2]),
                            Integer.parseInt(serverSplits[3])
                    };

                    boolean isVersionUpdate = false;
                    for (int i=0; i<(v1.length); i++) {
                        if (v1[i] != v2[i]) {
                            isVersionUpdate = true;
                            break;
                        }
                    }

                    Log.d("Version Check", "isVersionUpdate : " + isVersionUpdate);

                    if (isVersionUpdate) {
                        bRet = true;
                    }

                } catch (Exception e) {
                    // Fewer than four parts or a non-numeric part lands here. An update then
                    // applies only when the client string sorts before the server string, and
                    // string order puts 1.10 before 1.9.
                    int compare = strClientVersion.compareTo(strServerVersion);
                    if (compare < 0) {
                        bRet = true;
                    }
                }

            }
            else if (isTestVerOnServer && !isTestVerClient) {
                // Only the server is a test build: the client version is compared with the
                // server's base, and an update applies only when the client sorts earlier.
                int compare = strClientVersion.compareTo(serverSplits[0]);
                if (compare < 0) {
                    bRet = true;
                }
            }
            else if (!isTestVerOnServer && isTestVerClient) {
                // Only the client is a test build: its base is compared with the server version in
                // the same way.
                int compare = clientSplits[0].compareTo(strServerVersion);
                if (compare < 0) {
                    bRet = true;
                }
            }


            if (bRet) {
                mServerVersion = strServerVersion;
                mUpdateFileName = strFileName;
            }
        } catch (Exception e) {
            Log.d("Version Check", "Exception : " + e);
            bRet = false;
        }

        return bRet;
    }

    public static void showUpdateDialog(Activity activity) {

        // Skips when a dialog from an earlier call is still added, so repeated checks show one
        // dialog.
        if (mUpdateDialogFragment != null && mUpdateDialogFragment.isAdded()) {
            return;
        }

        mUpdateDialogFragment = UpdateDialogFragment.newInstance();
        mUpdateDialogFragment.show(activity.getFragmentManager(), "update_dialog");
    }

    public void createDownloadThread() {
        //Thread 객체 만들고 downloadFile 메서드를 수행하도록 지정.
        Thread thread = new Thread(this::downloadFile);
        thread.start();
    }

    protected void downloadFile() {

        HttpURLConnection c = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            String strURL = mServerURL + AppController.Instance.getCorpName() + "/" + mUpdateFileName;
            String strLocalPath = Environment.getExternalStorageDirectory().toString();

            String strFileName = mAppName + "_update.apk";
            strLocalPath = strLocalPath + "/Download/";

            URL url = new URL(strURL);
            c = (HttpURLConnection) url.openConnection();

            final int nTotalLen = c.getContentLength();
            // Rejects responses under 1 MiB, including the -1 that getContentLength returns when
            // the length is unknown.
            if (nTotalLen < 1_048_576) {
                throw new IOException("Content length " + nTotalLen);
            }

            File file = new File(strLocalPath);
            file.mkdirs();

            File outputFile = new File(file, strFileName);
            if (outputFile.exists()) {
                // Any earlier update file with the same name is removed before writing.
                outputFile.delete();
            }
            fos = new FileOutputStream(outputFile);

            is = c.getInputStream();

            byte[] buffer = new byte[1024];
            int len1 = 0;
            int nRecvLen = 0;

            while ((len1 = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len1);
                nRecvLen += len1;
                // Once the dialog is no longer visible, the download is abandoned and the partial
                // file stays on disk; downloadEnd is not called.
                if (mUpdateDialogFragment.isVisible() == false) {
                    fos.close();
                    is.close();
                    mUpdateDialogFragment = null;
                    return;
                }
                // The long product avoids int overflow, since 30,000,000 bytes times 100 exceeds
                // Integer.MAX_VALUE. For example, 5,242,880 of 10,485,760 bytes gives 50.
                mUpdateDialogFragment.setProgress((int) (((long) nRecvLen * 100) / nTotalLen));
            }

            fos.close();
            is.close();

            mUpdateDialogFragment.downloadEnd(strLocalPath + strFileName);
            mUpdateDialogFragment = null;

        } catch (Exception e) {
            e.printStackTrace();
            // Copying to a local and clearing the field first lets the null check cover a dialog
            // that was never shown; an exception from a null dialog in the loop also lands here.
            UpdateDialogFragment dialog = mUpdateDialogFragment;
            mUpdateDialogFragment = null;
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        } finally {
            // Closes streams still open after an early failure, since the normal path has already
            // closed them; the connection is released in every case.
            try {
                if (fos != null) fos.close();
            } catch (Exception ignored) {
            }
            try {
                if (is != null) is.close();
            } catch (Exception ignored) {
            }
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
