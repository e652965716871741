/*
 * Cordova plugin that lets the web page start the native player, leave with a resume id and read
 * the page to go back to. It also sends analytics hits through GATracker. execute dispatches on
 * the action name and reads positional JSON arguments. initialize must run first, because it
 * stores the activity and fills the table that maps short names to ProductAction constants. When
 * the player started with request code 0 finishes with RESULT_OK, onActivityResult pushes the last
 * channel, the watch history and a playerCallback call back into the page as JavaScript on the UI
 * thread.
 */
package tv.cybenex.apollo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCordova extends CordovaPlugin {

    private Context myContext;
    private Activity myActivity;
    private boolean onPlaying;
    private Map<String, String> productActionType = new HashMap<>();

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {

        // Returned to Cordova as "action recognised": only an unknown action reports false.
        boolean validAction = true;

        // args[0] must be an object with all six keys; a missing key throws JSONException out of
        // execute. The request code 0 is what onActivityResult matches on.
        if("SendParasToPlay".equals(action)) {

            JSONObject param = args.getJSONObject(0);
            Intent intent = new Intent(myContext, PlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", param.getString("title"));
            bundle.putString("cID", param.getString("cID"));
            bundle.putString("channelType", param.getString("channelType"));
            bundle.putInt("adInterval", param.getInt("adInterval"));
            bundle.putInt("adShowTime", param.getInt("adShowTime"));
            bundle.putString("userID",param.getString("userID"));


            intent.putExtras(bundle);

            cordova.startActivityForResult(this,intent,0);
            // Success is reported at once, before the player finishes; its outcome arrives later
            // through the JavaScript calls in onActivityResult.
            callbackContext.success("");
            validAction = true;

        }else if("resumePlayer".equals(action)) {

            String resumeID = args.getString(0);
            Intent intent = new Intent(myContext, PlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("resumeID",resumeID);
            intent.putExtras(bundle);

            // Ends the hosting activity with RESULT_OK, passing resumeID back to the activity that
            // started it. No callback is sent to the page here.
            myActivity.setResult(Activity.RESULT_OK, intent);
            myActivity.finish();

        }else if("getBackpage".equals(action)) {
            String backpage = "";
            // Reads the extras the hosting activity was launched with; a missing bundle or key
            // gives "".
            Bundle bundle=this.myActivity.getIntent().getExtras();
            if (bundle!=null) {
                backpage = bundle.getString("backpage", "");
            }

            callbackContext.success(backpage);
            return true;
        }else if("trackStart".equals(action)) {
            String GAtag = args.getString(0);
            GATracker.setApplication(this.myActivity);
            GATracker.globalStart(GAtag);
        }else if("trackView".equals(action)) {
            GATracker.trackView(args.getString(0));
        }else if("trackEvent".equals(action)) {
            String  Category = args.getString(0);
            String  arg_Action = args.getString(1);
            String  Label = args.getString(2);

            // When the label argument is JSON null, the two-argument Event is used, so no label is
            // sent.
            if(args.isNull(2)) {
                GATracker.trackEvent(new GATracker.Event(Category, arg_Action));
            }else{
                GATracker.trackEvent(new GATracker.Event(Category, arg_Action,Label));
            }
        }else if("sendException".equals(action)) {
            String description = args.getString(0);
            boolean isFatal = args.getBoolean(1);
            GATracker.sendException(new GATracker.Exception(description,isFatal));
        }else if("setUserId".equals(action)) {

            GATracker.setUserId(args.getString(0));

        }else if("trackTiming".equals(action)) {
            String  Category = args.getString(0);
            long  intervalInMilliseconds = args.getLong(1);
            String  Name = args.getString(2);
            String  Label = args.getString(3);
            if(args.isNull(3)) {
                GATracker.trackTiming(new GATracker.TimingEvent(Category, intervalInMilliseconds, Name));
            }else{
                GATracker.trackTiming(new GATracker.TimingEvent(Category, intervalInMilliseconds, Name,Label));
            }
        }else if("ecommerceImpressions".equals(action)){
            String productList = args.getString(0);
            JSONObject p = args.getJSONObject(1);
            Product pp = getProduct(p);
            GATracker.ecommerceImpressions(productList, pp);
        }else if("ecommerceActions".equals(action)){
            String productActionList = args.getString(0);
            JSONObject p = args.getJSONObject(1);
            Product pp = getProduct(p);
            String type = args.getString(2);

            // An unknown type falls back to "click"; for example, "view" is not a key and becomes
            // ACTION_CLICK. An empty list name leaves the list unset.
            if(!productActionType.containsKey(type)){
                type = "click";
            }
            ProductAction productAction = new ProductAction(productActionType.get(type));
            if(!productActionList.equals("")){
                productAction.setProductActionList(productActionList);
            }
            GATracker.ecommerceActions(pp,productAction);

        }else if("ecommerceImpressionsAndActions".equals(action)){
            String productList = args.getString(0);
            JSONArray rP = args.getJSONArray(1);
            JSONArray vP = args.getJSONArray(2);
            String type = args.getString(3);
            Product[] rProduct = new Product[rP.length()];
            for (int i = 0; i < rP.length(); i++) {
                rProduct[i] = getProduct(rP.getJSONObject(i));

            }
            Product[] vProduct = new Product[vP.length()];
            for (int i = 0; i < vP.length(); i++) {
                vProduct[i] = getProduct(vP.getJSONObject(i));
            }
            // Here an unknown type falls back to "detail" instead.
            if(!productActionType.containsKey(type)){
                type = "detail";
            }
            ProductAction productAction = new ProductAction(productActionType.get(type));
            GATracker.ecommerceImpressionsAndActions(productList, rProduct, vProduct,productAction);

        }else if("ecommerceTransactions".equals(action)) {
            String tid = args.getString(0);
            JSONArray pArray = args.getJSONArray(1);
            String ccode = args.getString(2);

            Product[] pp = new Product[pArray.length()];
            for (int i = 0; i < pArray.length(); i++) {
                pp[i] = getProduct(pArray.getJSONObject(i));
            }

            ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE).setTransactionId(tid);
            // The coupon is set only when the page gives one (not null). Transaction id is always set.
            if(!args.isNull(2)) {
                productAction.setTransactionCouponCode(ccode);
            }
            GATracker.ecommerceTransactions(pp,productAction);
        }else{
            validAction = false;
        }
        return validAction;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.myActivity = cordova.getActivity();
        this.myContext = cordova.getActivity().getApplicationContext();

        // Keys are the short names the page sends; values are the library constants used by the
        // ecommerce branches.
        productActionType.put("add", ProductAction.ACTION_ADD);
        productActionType.put("click", ProductAction.ACTION_CLICK);
        productActionType.put("detail", ProductAction.ACTION_DETAIL);
        productActionType.put("purchase", ProductAction.ACTION_PURCHASE);
        productActionType.put("remove", ProductAction.ACTION_REMOVE);

    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only the player launched by SendParasToPlay uses request code 0.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK){
                Bundle bundle = data.getExtras();
                String backpage = bundle.getString("backpage",null);
                String lastView = bundle.getString("lastView");
                String watchHistory = bundle.getString("history");
                // String.valueOf turns a missing lastView into the text "null" before quoting. For
                // example, lastView "CH5" gives cybeNex.setUserConfig("lastChannel", "CH5").
                JScallback("cybeNex.setUserConfig(\"lastChannel\", "+ jsString(String.valueOf(lastView)) +")");
                if(watchHistory!=null){
                    JScallback("setHistory("+jsString(watchHistory)+")");
                }
                // Pauses the calling thread 50 ms after the config and history scripts are posted
                // and before playerCallback is posted. An interrupt just ends the pause early.
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
                // With no backpage extra, playerCallback gets no argument; otherwise it gets the
                // quoted page name.
                if(backpage==null) {
                    JScallback("playerCallback()");
                }else{
                    JScallback("playerCallback("+jsString(backpage)+")");
                }

            }
        }
    }

    private void JScallback(final String js){
        cordova.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The script is loaded as a javascript: URL, which is percent-decoded first.
                // Escaping % as %25 keeps a literal % in the script intact.
                webView.loadUrl("javascript:"+js.replace("%", "%25"));
            }
        });
    }

    private static String jsString(String s) {
        // JSONObject.quote yields a double-quoted, escaped literal. U+2028 and U+2029 are escaped
        // as well, because older JavaScript engines treat them as line ends inside a string
        // literal.
        return JSONObject.quote(s)
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }

    /**
     * id, name and category are required. If one is missing, the JSONException is swallowed and
     * the product keeps only the fields set before it. The other four fields are set only when
     * present.
     */
    private Product getProduct(JSONObject p) {
        Product product = new Product();
        try {
            product
                    .setId(p.getString("id"))
                    .setName(p.getString("name"))
                    .setCategory(p.getString("category"));
            if (p.has("brand")) {
                product.setBrand(p.getString("brand"));
            }
            if (p.has("variant")) {
                product.setVariant(p.getString("variant"));
            }
            if (p.has("price")) {
                product.setPrice(p.getDouble("price"));
            }
            if (p.has("quantity")) {
                product.setQuantity(p.getInt("quantity"));
            }

        } catch (JSONException e) {

        }
        return product;
    }

    private void alert(String message) {
        // Builds the dialog on the stored activity, using the device default light theme on API 11
        // and later.
        AlertDialog.Builder bld = createDialog(this.cordova);
        bld.setMessage(message);
        bld.setNeutralButton("確定", null);
        bld.create().show();
    }

    private AlertDialog.Builder createDialog(CordovaInterface cordova) {
        AlertDialog.Builder bld;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            bld = new AlertDialog.Builder(this.myActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        } else {
            bld = new AlertDialog.Builder(this.myActivity);
        }
        return bld;
    }
}
