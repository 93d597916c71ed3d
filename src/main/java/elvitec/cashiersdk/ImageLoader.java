/*
 * Loads a URL into an ImageView with Glide, showing ph while loading and err if loading fails. If
 * setting up the request throws, ph is set directly instead.
 */
package elvitec.cashiersdk;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {
    public static void loadImage(Context context, String url, ImageView imageView, int ph, int err) {
        try {
            Glide.with(context).load(url).apply(new RequestOptions().placeholder(ph).error(err)).into(imageView);
        } catch (Throwable t) {
            t.printStackTrace();
            imageView.setImageResource(ph);
        }
    }
}
