// Stand-in for IntentShare's IntentShareListener (fr.tvbarthel.intentshare).
package fr.tvbarthel.intentshare;

public abstract class IntentShareListener {
    /** @param packageName the package of the app the text was shared to */
    public abstract void onCompleted(String packageName);

    public abstract void onCanceled();
}
