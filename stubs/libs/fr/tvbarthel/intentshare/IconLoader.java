// Stand-in for IntentShare's IconLoader (fr.tvbarthel.intentshare).
package fr.tvbarthel.intentshare;

import android.net.Uri;
import android.widget.ImageView;

public interface IconLoader {
    void load(Uri iconUri, ImageView imageView);

    void cancel(ImageView imageView);
}
