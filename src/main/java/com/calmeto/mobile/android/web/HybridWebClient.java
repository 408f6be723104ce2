/*
 * Decides, for each WebView navigation, whether the page loads in place or is handed to another
 * Android app. Branches are tried in order: blank pages, an ispmobile scheme, a long list of
 * store, intent, payment and antivirus patterns, an e-wallet scheme, one fixed site, then
 * telephony and messaging schemes. Returning true stops the WebView from loading the URL itself.
 * Where no app handles a request, install fallbacks open a store or download page instead.
 */
package com.calmeto.mobile.android.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URISyntaxException;

/**
 * WebViewClient
 */
public class HybridWebClient extends WebViewClient {

    /**
     * Host activity for most launches. Results of startActivityForResult return to it with request
     * code 0.
     */
    private FragmentActivity ctx;

    public HybridWebClient(FragmentActivity context) {
        this.ctx = context;
    }

    /**
     * An about:blank URL returns true and is silently dropped, and unmatched URLs fall through to
     * the default handling at the end.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        //about:blank url skip
        if (url.startsWith("about:blank")) return true;

        // ISP인증 이벤트 처리
        if (url.startsWith("ispmobile")) {
            // Sent as a plain view intent for a result. If no app handles it, a toast asks the
            // user to install the module and a download page opens instead.
            Uri uri = Uri.parse(url);
            Intent ispIntent = new Intent(Intent.ACTION_VIEW, uri);

            try {
                ctx.startActivityForResult(ispIntent, 0);
            } catch (ActivityNotFoundException ex) {
                Toast toast = Toast.makeText(ctx.getApplicationContext(), "ISP인증 모듈을 설치하시기 바랍니다.", Toast.LENGTH_SHORT);
                toast.show();

                //ISP 웹을 호출
                Uri uri2 = Uri.parse("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                ctx.startActivity(intent2);
            }
            return true;
        }


        // 결제/백신 등 외부 앱 호출 처리

        if ((url.contains("market://")) || (url.contains("intent://"))
                || (url.endsWith(".apk"))
                || (url.contains("http://market.android.com")) || (url.contains("ispmobile"))
                || (url.contains("vguard"))      //백신
                || (url.contains("v3mobile"))  //백신
                || (url.contains("ansimclick")) || (url.contains("smhyundaiansimclick://"))
                || (url.contains("smshinhanansimclick://"))
                || (url.contains("smshinhancardusim://"))
                || (url.contains("hanaansim://")) || (url.contains("citiansimmobilevaccine://"))
                || (url.contains("droidxantivirus"))
                || (url.contains("market://details?id=com.shcard.smartpay"))
                || (url.contains("shinhan-sr-ansimclick://"))
                || (url.contains("lottesmartpay")) || (url.contains("com.ahnlab.v3mobileplus")) || (url.contains("mvaccine"))
                || (url.contains("cpy")) || (url.contains("http://m.ahnlab.com/kr/site/download")) || (url.contains("com.lotte.lottesmartpay"))
                || (url.contains("com.lcacApp")) || (url.contains("kb-acp")) || url.contains("cloudpay") || (url.contains("lotteappcard://")) ||
                (url.contains("com.kbstar.reboot")) || url.contains("com.kbstar.kbbank")) {
            // Reached when any listed pattern appears anywhere in the URL, not only in its scheme.
            // The URL is parsed as an intent URI, and a syntax error returns false so the WebView
            // loads it.
            Intent intent = null;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException ex) {
                return false;
            }


            // Only intent-scheme URLs get the checks below; other matches go straight to the
            // generic launch at the end.
            if (url.startsWith("intent")) {
                if (url.contains("com.ahnlab.v3mobileplus")) {
                    try {
                        // This package alone is reparsed without the intent-scheme flag, marked
                        // browsable and cleared of its explicit component and selector. It is
                        // launched through the WebView's context, failures are only logged, and
                        // the URL is consumed either way.
                        Intent v3Intent = Intent.parseUri(url, 0);
                        v3Intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        v3Intent.setComponent(null);
                        v3Intent.setSelector(null);
                        view.getContext().startActivity(v3Intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (ctx.getPackageManager().resolveActivity(intent, 0) == null) {
                    // 설치되지 않은 앱은 마켓 검색으로 이동
                    String packagename = intent.getPackage();
                    // If nothing resolves the intent, a store search by its package name replaces
                    // it. With no package, control falls through to the generic launch below.
                    if (packagename != null) {
                        Uri uri = Uri.parse("market://search?q=pname:" + packagename);
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                        ctx.startActivity(intent2);
                        return true;
                    }
                }
            }


            try {
                // Launches a view of the parsed intent's data URI, not the intent itself. If no
                // app takes it, returning false lets the WebView load the URL.
                Uri uri = Uri.parse(intent.getDataString());
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                ctx.startActivity(intent2);
            } catch (ActivityNotFoundException ex) {
                return false;
            }
            return true;
        }

        // 전자지갑 이벤트 처리
        if (url.startsWith("kftc-bankpay")) {
            // If no app handles this scheme, the page's prev_step script runs, a toast is shown
            // and the wallet's store listing opens.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                ctx.startActivityForResult(intent, 0);
            } catch (ActivityNotFoundException ex) {
                view.loadUrl("javascript:prev_step()");
                Toast toast = Toast.makeText(ctx.getApplicationContext(), "전자지갑 모듈을 설치하시기 바랍니다.", Toast.LENGTH_SHORT);
                toast.show();

                //전자지갑 설치 페이지 호출
                Uri uri2 = Uri.parse("market://details?id=com.kftc.bankpay.android");
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                ctx.startActivity(intent2);
            }

            return true;

        }


        // One fixed site prefix and the telephony and messaging schemes always open in an external
        // app.
        if (url.startsWith("http://tour.daegu.go.kr")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ctx.startActivity(intent);
            return true;
        } else if (url.startsWith("tel:")
                || url.startsWith("sms:")
                || url.startsWith("smsto:")
                || url.startsWith("mms:")
                || url.startsWith("mmsto:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ctx.startActivity(intent);
            return true;
        }
        // Any other URL gets the default WebViewClient decision.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only defers to the default, so no custom error handling happens here.
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

}
