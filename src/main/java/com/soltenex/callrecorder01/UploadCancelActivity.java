/*
 * Shows a transparent, title-less confirmation dialog as its own activity for stopping a Dropbox
 * upload. Confirming sends DropboxUploadService a start command carrying a cancel extra and
 * closes, while dismissing just closes and sends the service nothing.
 */
package com.soltenex.callrecorder01;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.soltenex.callrecorder01.services.DropboxUploadService;

public class UploadCancelActivity extends Activity{
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_alert_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView)findViewById(R.id.dialogtitle)).setText("Are you sure?");
        ((TextView)findViewById(R.id.message)).setText("Download will be cancelled. Are you sure want to cancel?");
        
        Button dialogPositiveButton = (Button) findViewById(R.id.dialog_positive);
        dialogPositiveButton.setText("OK");
        dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ask the upload service to cancel, then close this dialog
                Intent serDrop = new Intent(getApplicationContext(), DropboxUploadService.class);
                // startService delivers this to the service's onStartCommand and starts the
                // service if it isn't running; the activity finishes without waiting for the
                // service to act.
                serDrop.putExtra("cancel", "cancel");
				startService(serDrop);
                UploadCancelActivity.this.finish();
            }
        });
        
        Button dialogNegativeButton = (Button) findViewById(R.id.dialog_negative);
        dialogNegativeButton.setText("Cancel");
        dialogNegativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UploadCancelActivity.this.finish();
            }
        });
    }
}
