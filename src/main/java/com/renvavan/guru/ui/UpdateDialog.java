/*
 * Shows a modal dialog that cannot be cancelled. The constructor inflates a fixed layout once and
 * caches its title, message, button, close and image views in fields. The setters then write
 * straight into those cached views. An optional image comes either from a resource or from a
 * decoded file, and only the file variant keeps its bitmap, which recycle() frees.
 */
package com.renvavan.guru.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavan.guru.R;

public class UpdateDialog extends Dialog {

    TextView mTitle;
    TextView mMessage;
    TextView mBtn = null;

    View mCloseBtn = null;
    View close = null;

    ImageView mImageView = null;

    Bitmap mBitmap = null;

    public UpdateDialog(Context context) {
        super(context, R.style.dialog);
        initDialog();
    }

    /**
     * Runs from the constructor, so every view field is filled before any setter can use it.
     * setCancelable(false) stops back presses and outside taps from dismissing the dialog.
     */
    private final void initDialog() {
        setContentView(R.layout.pdk_update_dialog);
        mTitle = (TextView) findViewById(R.id.update_dialog_title_tv);
        mMessage = (TextView) findViewById(R.id.update_dialog_message);
        close = findViewById(R.id.btn_close);
        mBtn = (TextView) findViewById(R.id.btn_right);
        mImageView = (ImageView) findViewById(R.id.simple_dialog_imageview);
        mCloseBtn = findViewById(R.id.btn_close_view);

        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reveals the image container and pads the close view on its top and right so it sits clear of
     * the image.
     */
    public void setImageBitmap(int resId) {
        findViewById(R.id.update_dialog_imageview_pare).setVisibility(View.VISIBLE);
        mImageView.setImageResource(resId);

        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_close_btn_padding);
        mCloseBtn.setPadding(0, padding, padding, 0);
    }

    /**
     * decodeFile returns null for a missing or unreadable path, leaving the image empty. The
     * bitmap is kept in mBitmap so recycle() can free it later.
     */
    public void setImageBitmap(String path) {
        mBitmap = BitmapFactory.decodeFile(path);
        findViewById(R.id.update_dialog_imageview_pare).setVisibility(View.VISIBLE);
        mImageView.setImageBitmap(mBitmap);

        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_close_btn_padding);
        mCloseBtn.setPadding(0, padding, padding, 0);
    }

    public void setMessage(CharSequence text) {
        mMessage.setText(text);
    }

    @Override
    public void setTitle(CharSequence text) {
        mTitle.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setPositiveButton(int textId, final View.OnClickListener listener) {
        mBtn.setText(textId);
        mBtn.setOnClickListener(listener);
    }

    public void setCloseButton(View.OnClickListener listener) {
        // The listener goes on the btn_close view; mCloseBtn only ever receives padding.
        close.setOnClickListener(listener);
    }

    /**
     * The isRecycled check makes repeated calls harmless. Afterwards the image view must not draw
     * this bitmap again.
     */
    public void recycle() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }
}
