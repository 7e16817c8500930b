/*
 * Builds the content view for the web page's more menu: a background area, an open item that hands
 * the URL to another app through ACTION_VIEW, and a share item that sends the title and URL as
 * plain text through a chooser. Every tap calls the caller's listener first, which WebActivity
 * uses to dismiss its popup.
 */
package com.quarivik.uikit.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

final class WebViewUtils {

    /**
     * Returns null when inflation or a view lookup throws; the caught exception is only printed.
     */
    static View createPopMenuView(final Context context, final String url, final String title, final OnPopClickListener listener){
        try {
            View view= LayoutInflater.from(context).inflate(R.layout.uilayout_web_op_menu,null);
            view.findViewById(R.id.op_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onClick(v);
                    }
                }
            });
            LinearLayout layoutMenuItem1=view.findViewById(R.id.web_menu_item1);
            LinearLayout layoutMenuItem2=view.findViewById(R.id.web_menu_item2);
            layoutMenuItem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onClick(v);
                    }
                    // Any failure starting the view intent, such as no app able to handle the URL,
                    // ends in a short toast rather than a crash; an empty URL does nothing.
                    try{
                        if(!TextUtils.isEmpty(url)){
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            context.startActivity(intent);
                        }
                    }catch (Exception e){
                        Toast.makeText(context,"操作失败",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
            });
            layoutMenuItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onClick(v);
                    }
                    // An empty URL gets a toast; otherwise an empty title falls back to a fixed
                    // phrase, and the shared text is title, colon, URL, so title T and URL U give
                    // T:U.
                    if(TextUtils.isEmpty(url)){
                        Toast.makeText(context,"操作失败",Toast.LENGTH_SHORT).show();
                    }else{
                        String shareTitle=title;
                        if(TextUtils.isEmpty(shareTitle)){
                            shareTitle="分享给你一个链接";
                        }
                        Intent intent=new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, shareTitle+":"+url);
                        context.startActivity(Intent.createChooser(intent,"分享"));
                    }
                }
            });
            return view;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Called with the tapped view before that item's own action runs.
     */
    public interface OnPopClickListener{
        void onClick(View view);
    }
}
