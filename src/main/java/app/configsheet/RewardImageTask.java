/*
 * Background task for the reward sheet with two modes. Mode 0 downloads the image at the URL given
 * as the first parameter and decodes it into a Bitmap. onPostExecute then stores and shows it, or
 * shows a placeholder and a toast. Mode 1 writes the given Bitmap as a JPEG into the shared
 * Pictures collection through MediaStore and reports the outcome with a toast. Mode is read both
 * in doInBackground and in onPostExecute, so it has to stay the same after execute.
 */
package app.configsheet;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.Toast;

import com.solradex.metronome.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class RewardImageTask extends AsyncTask {

    public final RewardSheet fragment;
    /**
     * Fixed at construction and read again in each callback to choose the branch.
     */
    public int mode;

    public RewardImageTask(RewardSheet fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    public RewardImageTask(RewardSheet fragment, int mode, int ignored) {
        this(fragment, mode == 1 ? 1 : 0);
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        Bitmap decodeStream;
        switch(mode){
            case 0:
                // Expects a String[]; the cast is outside the try, so any other array type throws
                // there.
                String str = ((String[]) objArr)[0];
                try {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
                    httpURLConnection.setDoInput(true);
                    // Connects with input enabled; any exception from connecting or reading is
                    // caught below and turned into a null result.
                    httpURLConnection.connect();
                    // decodeStream returns null for data it cannot decode. Any exception also
                    // yields null, which onPostExecute treats as a failed load. The stream and the
                    // connection are closed either way.
                    try (InputStream inputStream = httpURLConnection.getInputStream()) {
                        decodeStream = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        httpURLConnection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    decodeStream = null;
                }
                return decodeStream;
            default:
                // Expects a Bitmap[]; an empty array or a null first element returns FALSE without
                // touching MediaStore.
                Bitmap[] bitmapArr = (Bitmap[]) objArr;
                if (bitmapArr.length == 0 || bitmapArr[0] == null) {
                    return Boolean.FALSE;
                }
                Bitmap bitmap = bitmapArr[0];
                try {
                    ContentValues contentValues = new ContentValues();
                    // The current time in milliseconds gives each save its own display name.
                    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "reward_qr_" + System.currentTimeMillis() + ".jpg");
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // RELATIVE_PATH puts the file under the shared Pictures directory.
                    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                    Uri insert = fragment.requireContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    // A null URI or a null descriptor falls through to FALSE.
                    if (insert != null) {
                        ParcelFileDescriptor openFileDescriptor = fragment.requireContext().getContentResolver().openFileDescriptor(insert, "w");
                        if (openFileDescriptor != null) {
                            FileOutputStream fileOutputStream = new FileOutputStream(openFileDescriptor.getFileDescriptor());
                            // Quality 100 asks for the least lossy JPEG output.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.close();
                            openFileDescriptor.close();
                            return Boolean.TRUE;
                        }
                    }
                    return Boolean.FALSE;
                } catch (Exception e) {
                    e.printStackTrace();
                    return Boolean.FALSE;
                }
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch(mode){
            case 0:
                // A null result from doInBackground means the download or the decode failed.
                Bitmap bitmap = (Bitmap) obj;
                if (bitmap != null) {
                    fragment.qrBitmap = bitmap;
                    fragment.qrImage.setImageBitmap(bitmap);
                    return;
                } else {
                    fragment.qrImage.setImageResource(R.drawable.ic_image_placeholder);
                    Toast.makeText(fragment.getContext(), "赞赏码加载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                String message;
                // Mode 1 always returns a non-null Boolean, so unboxing here cannot hit null.
                if ((Boolean) obj) {
                    message = "图片已保存到相册";
                } else {
                    message = "保存失败，请重试";
                }
                Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
