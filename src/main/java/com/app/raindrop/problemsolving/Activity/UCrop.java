package com.app.raindrop.problemsolving.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.raindrop.problemsolving.R;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Crop screen: shows the centred square of the source image; its button writes that square to the
 * destination file and returns RESULT_OK with the destination. Back leaves it with RESULT_CANCELED
 * (the activity's default result).
 * <p>
 * UCrop.of(source, destination) gives a request object (an instance that is never started as an
 * activity) whose start(activity) opens this screen for result with REQUEST_CROP.
 */
public class UCrop extends AppCompatActivity {
    public static final int REQUEST_CROP = 69;
    private static final String EXTRA_INPUT_URI = "com.app.raindrop.problemsolving.InputUri";
    private static final String EXTRA_OUTPUT_URI = "com.app.raindrop.problemsolving.OutputUri";

    private Uri sourceUri;
    private Uri destinationUri;
    private Bitmap square;

    public static UCrop of(Uri source, Uri destination) {
        UCrop request = new UCrop();
        request.sourceUri = source;
        request.destinationUri = destination;
        return request;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCrop.class);
        intent.putExtra(EXTRA_INPUT_URI, sourceUri);
        intent.putExtra(EXTRA_OUTPUT_URI, destinationUri);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The destination Uri of a RESULT_OK crop result.
     */
    public static Uri getOutput(Intent data) {
        return data.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucrop);
        sourceUri = getIntent().getParcelableExtra(EXTRA_INPUT_URI);
        destinationUri = getIntent().getParcelableExtra(EXTRA_OUTPUT_URI);

        Bitmap source = sourceUri == null ? null : BitmapFactory.decodeFile(sourceUri.getPath());
        if (source == null || destinationUri == null) {
            Toast.makeText(this, R.string.crop_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        ImageView preview = findViewById(R.id.ucrop_preview);
        preview.setImageBitmap(square);

        Button done = findViewById(R.id.ucrop_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
    }

    private void saveAndFinish() {
        try {
            OutputStream out = new FileOutputStream(destinationUri.getPath());
            try {
                square.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_URI, destinationUri));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.crop_save_failed, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
