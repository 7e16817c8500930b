// Stand-in for IntentShare (fr.tvbarthel.intentshare): a dialog listing the apps that take ACTION_SEND text/plain.
package fr.tvbarthel.intentshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class IntentShare {

    private final Context context;
    private String chooserTitle, text;
    private IconLoader iconLoader;
    private IntentShareListener listener;

    private IntentShare(Context context) {
        this.context = context;
    }

    public static IntentShare with(Context context) {
        return new IntentShare(context);
    }

    public IntentShare chooserTitle(String chooserTitle) {
        this.chooserTitle = chooserTitle;
        return this;
    }

    public IntentShare text(String text) {
        this.text = text;
        return this;
    }

    public IntentShare iconLoader(IconLoader iconLoader) {
        this.iconLoader = iconLoader;
        return this;
    }

    public IntentShare listener(IntentShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * This stub lists the apps in a plain AlertDialog and sends only the text. The library shows
     * its own sharing screen and can give some apps their own body.
     */
    public void deliver() {
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> targets = pm.queryIntentActivities(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), 0);
        final float density = context.getResources().getDisplayMetrics().density;
        final boolean[] picked = {false};
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return targets.size();
            }

            @Override
            public Object getItem(int position) {
                return targets.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(context);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    int pad = (int) (12 * density);
                    row.setPadding(pad, pad, pad, pad);
                    int size = (int) (40 * density);
                    row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
                    TextView label = new TextView(context);
                    label.setPadding(pad, 0, 0, 0);
                    row.addView(label);
                }
                ResolveInfo info = targets.get(position);
                ImageView icon = (ImageView) row.getChildAt(0);
                ((TextView) row.getChildAt(1)).setText(info.loadLabel(pm));
                if (iconLoader != null) {
                    iconLoader.cancel(icon);
                    iconLoader.load(Uri.parse("android.resource://" + info.activityInfo.packageName
                            + "/" + info.getIconResource()), icon);
                } else {
                    icon.setImageDrawable(info.loadIcon(pm));
                }
                return row;
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(chooserTitle)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        picked[0] = true;
                        String packageName = targets.get(which).activityInfo.packageName;
                        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                                .putExtra(Intent.EXTRA_TEXT, text)
                                .setClassName(packageName, targets.get(which).activityInfo.name);
                        if (!(context instanceof Activity)) send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(send);
                        if (listener != null) listener.onCompleted(packageName);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // A pick also dismisses the dialog, so picked[0], which onClick sets first, keeps
                // that dismissal from being reported as a cancel. Back, a tap outside the dialog
                // or Cancel each give onCanceled.
                if (!picked[0] && listener != null) listener.onCanceled();
            }
        });
        dialog.show();
    }
}
