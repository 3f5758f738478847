// Stand-in for the Honor UI kit's SubHeaderBase: a horizontal LinearLayout holding one TextView
// that shows the title given by android:text in the layout.
package subheader;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SubHeaderBase extends LinearLayout {
    public SubHeaderBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        TextView title = new TextView(context);
        title.setText(array.getText(0));
        array.recycle();
        title.setTextAppearance(android.R.style.TextAppearance_Material_Body2);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding / 2);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
