/*
 * Shows an update page in a WebView with Download and Cancel buttons. Download starts a download
 * thread through UpdateCheckUtil, disables itself and shows a progress bar. setProgress and
 * downloadEnd are then meant to be called from outside to move the bar and to open the system
 * package installer on the downloaded file. Both rely on onCreateView having run, since
 * mProgressBar is assigned there.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.utils.AndroidUtil;
import com.alvivo.xcan.mobile.utils.UpdateCheckUtil;

import java.io.File;

public class UpdateDialogFragment extends DialogFragment {
    ProgressBar mProgressBar;

    public static UpdateDialogFragment newInstance()
    {
        UpdateDialogFragment f = new UpdateDialogFragment();

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title style has to be set before the dialog is created, which is why this call
        // sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

        // attachToRoot is false, so the returned view is the inflated layout itself, not the
        // container.
        View v = inflater.inflate(R.layout.dlg_xcan_update_checker, container, false);

        //Web View
        WebView webView = v.findViewById(R.id.update_dialog_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The page address is the update server URL, followed by the name AppController returns,
        // followed by "/update.html".
        webView.loadUrl(UpdateCheckUtil.mServerURL + AppController.Instance.getCorpName() + "/update.html");
        webView.clearHistory();
        webView.clearCache(true);

        //Progress BAr
        mProgressBar = v.findViewById(R.id.update_dialog_progress);


        //Download 버튼
        Button btnDownload = v.findViewById(R.id.update_dialog_btn_download);
        btnDownload.setOnClickListener(view -> {
            //Download Thread
            UpdateCheckUtil updateChecker = new UpdateCheckUtil();
            updateChecker.createDownloadThread();

            //버튼 Disable
            btnDownload.setEnabled(false);

            //Progress Bar
            mProgressBar.setVisibility(View.VISIBLE);
            // With max set to 100, the values given to setProgress are read as percentages from 0
            // to 100.
            mProgressBar.setMax(100);
            mProgressBar.setProgress(0);
        });

        //Cancel 버튼
        Button btnCancel = v.findViewById(R.id.update_dialog_btn_cancel);
        btnCancel.setOnClickListener(view -> {
            //종료
            dismiss();
        });
        return v;
    }

    public void setProgress(final int nPercent)
    {
        // post runs the update on the bar's UI thread, so setProgress can be called from the
        // download thread.
        mProgressBar.post(() -> mProgressBar.setProgress(nPercent));
    }

    public void downloadEnd(final String strFilePath)
    {
        // The installer intent is built and started on the activity's UI thread. dismiss below
        // runs right after the runnable is queued, not after it has run.
        AppController.Instance.mActivity.runOnUiThread(() -> {
            //안드로이드 설치 화면으로 이동
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try{
                // The FileProvider authority is the package name plus ".file_provider" and must
                // match a provider declared with that authority. If the file is not covered, the
                // IllegalArgumentException is caught and the intent is started without data.
                Uri uri = FileProvider.getUriForFile(AppController.Instance.mActivity,AppController.Instance.mActivity.getApplicationContext().getPackageName()+ ".file_provider", new File(strFilePath));
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
            // FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

        //다이얼로그 닫기
        dismiss();
    }
}
