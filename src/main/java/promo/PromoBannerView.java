/*
 * Builds a promo banner from a PromoData. The banner holds a full-size image loaded from the
 * data's URL and, when a title exists, a single-line black caption pinned to the image's bottom
 * edge. Size and data are fixed at construction, and the layout is built only once.
 */
package promo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import decoder.StringDecoder;

public class PromoBannerView extends RelativeLayout {

    private PromoData data;
    private int width;
    private int height;

    /**
     * Leaves the view empty; only the four-argument constructor adds children.
     */
    public PromoBannerView(Context context) {
        super(context);
    }

    public PromoBannerView(Context context, PromoData data, int width, int height) {
        super(context);
        this.data = data;
        this.width = width;
        this.height = height;
        buildLayout(context);
    }

    private void buildLayout(Context context) {
        if (data == null) {
            return;
        }
        LayoutParams sizeLp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // Chooses the centring rule by comparing the given width and height; a square size centres
        // both ways.
        if (width > height) {
            sizeLp.addRule(CENTER_HORIZONTAL);
        } else if (width < height) {
            sizeLp.addRule(CENTER_VERTICAL);
        } else {
            sizeLp.addRule(CENTER_IN_PARENT);
        }
        ImageView imageView = new ImageView(context);
        // The generated id lets the caption align to the image through ALIGN_BOTTOM.
        imageView.setId(generateViewId());
        // The loader runs only for a non-empty URL; otherwise the image view stays blank but is
        // still added.
        if (!TextUtils.isEmpty(data.imageUrl)) {
            com.appsflyer.glide.a.c(context)
                    .b(data.imageUrl)
                    .a(imageView);
        }
        addView(imageView,sizeLp);

        // With no title, the banner holds only the image.
        if (TextUtils.isEmpty(data.title)) {
            return;
        }
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(ALIGN_BOTTOM,imageView.getId());
        titleLp.addRule(CENTER_HORIZONTAL);
        if (width < height) {
            // For a tall box, e.g. 200 by 300, the caption is raised by (300 - 200) / 2 = 50 px
            // from the view's bottom edge.
            titleLp.bottomMargin = (height - width) / 2;
        }
        TextView textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.valueOf(StringDecoder.decode(new byte[]{},"")));
        textView.setTextColor(Color.BLACK);
        textView.setText(data.title);
        addView(textView,titleLp);
    }
}
