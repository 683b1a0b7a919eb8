/*
 * Two UI helpers: one encodes an ImageView's picture as PNG bytes for storage, the other shows a
 * message in a toast built from a custom layout.
 */
package com.norlerix.agecalculator.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlerix.agecalculator.R;

import java.io.ByteArrayOutputStream;

public class MyUtility
{
    public static byte[] imageViewToByte(Context context, ImageView image, Boolean isImageSelect) {
        byte[] byteArray = null;

        // When isImageSelect is false, the image is never touched and null is returned.
        if (isImageSelect) {
            // The cast requires a BitmapDrawable; any other drawable type throws
            // ClassCastException.
            Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byteArray = stream.toByteArray();
        }
        return byteArray;
    }

    public static void customToast(Context context, String toastMsg, Boolean isLong, Boolean isCenter)
    {
        LayoutInflater inflaterToast = LayoutInflater.from(context);
        View viewToast = inflaterToast.inflate(R.layout.ctoast_my_toast, null);

        TextView tvToast_Msg = (TextView) viewToast.findViewById(R.id.tvToast_message);
        tvToast_Msg.setText(toastMsg);

        Toast toast = new Toast(context);
        toast.setView(viewToast);

        // isLong and isCenter are Boolean objects, so passing null throws NullPointerException
        // when they are unboxed.
        if(isLong== true)
            toast.setDuration(Toast.LENGTH_LONG);
        else
            toast.setDuration(Toast.LENGTH_SHORT);

        // Without center gravity, the toast keeps the system's default position.
        if(isCenter==true)
            toast.setGravity(Gravity.CENTER,0,0);

        toast.show();
    }

}
