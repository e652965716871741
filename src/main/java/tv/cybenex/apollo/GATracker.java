package tv.cybenex.apollo;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sends Google Analytics hits through one process-wide global tracker and, per instance, an
 * optional local tracker. Instance methods take a mode: 1 sends through the local tracker only;
 * any other value sends through the global tracker first and then the local one. For example mode
 * 2 gives two hits, one per tracker.
 */
public class GATracker {
    private static String label = GATracker.class.getSimpleName();

    /**
     * Shared by every instance; set once by setApplication or the first constructor and never
     * replaced, so activities passed later are ignored.
     */
    private static GoogleAnalytics sAnalytics = null;
    private static Tracker globalTracker = null;
    private static boolean globalTrackerStarted = false;

    /**
     * Last screen name passed to trackView on either tracker; the ecommerce hits reuse it. Null
     * until a screen has been tracked.
     */
    private static String currentScreenName = null;

    // local tracker
    private Tracker mTracker = null;
    private boolean trackerStarted = false;

    /**
     * Only the first call takes effect. It must run, or an instance must be built, before
     * globalStart, setDispatchPeriod or debugMode, which use sAnalytics directly.
     */
    public static void setApplication(Activity activity) {
        if (sAnalytics == null) {
            sAnalytics = GoogleAnalytics.getInstance(activity);
        }
    }

    public GATracker(Activity activity) {
        if(sAnalytics == null)
            sAnalytics = GoogleAnalytics.getInstance(activity);
    }

    /**
     * A null or empty ID changes nothing, and the result then only reports whether an earlier call
     * already started the tracker. A second valid ID replaces the global tracker.
     */
    public static boolean globalStart(String TrackingID) {
        if(TrackingID != null && TrackingID.length() > 0) {
            globalTracker = sAnalytics.newTracker(TrackingID);
            globalTrackerStarted = true;
            Log.i(label, "Global tracker started");
        }
        return globalTrackerStarted;
    }

    /**
     * Same rule as globalStart, for this instance's tracker only.
     */
    public boolean start(String TrackingID) {
        if(TrackingID != null && TrackingID.length() > 0) {
            mTracker = sAnalytics.newTracker(TrackingID);
            trackerStarted = true;
            Log.i(label, "Tracker for " + TrackingID + " started");
        }
        return trackerStarted;
    }

    /**
     * Set local dispatch period of the global analytics.
     *
     * @param period period in second
     */
    public static void setDispatchPeriod(int period) {
        sAnalytics.setLocalDispatchPeriod(period);
    }

    /** Preview mode.
     *
     * @param enable true to enable dry run
     */
    public static void debugMode(boolean enable) {
        sAnalytics.setDryRun(enable);
    }

    // Helper function. Add custom dimension or metric by reflection.
    @SuppressWarnings("JavadocReference")
    private static <T> void addCustomDimensionsOrMetricsToHitBuilder(T builder, Object cd) {
        // The setter is looked up by name on whatever builder is passed, so one helper serves the
        // screen view, event and timing builders. Only one Dimension or one Metric is added per
        // hit; null or any other type adds nothing.
        try {
            if (cd != null) {
                if (cd instanceof Dimension) {
                    Method m = builder.getClass().getMethod("setCustomDimension", int.class, String.class);
                    Dimension dimension = (Dimension) cd;
                    m.invoke(builder, dimension.index, dimension.value);
                }
                else if (cd instanceof Metric) {
                    Method m = builder.getClass().getMethod("setCustomMetric", int.class, float.class);
                    Metric metric = (Metric) cd;
                    m.invoke(builder, metric.index, metric.value);
                }
            }
        } catch (SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            // Ignored; the hit is sent without the custom value.
        }
    }


    // Global Tracker
    // -------- -------- -------- --------
    /**
     * Tracking Screen.
     *
     * @param screenName name of the screen
     */
    public static void trackView(String screenName) {
        trackView(screenName, null);
    }

    /**
     * Tracking Screen with a custom dimensions or metrics object.
     *
     * @param screenName name of the screen
     * @param cd         object of {code Dimension} or {code Metric}
     */
    @SuppressWarnings("JavadocReference")
    public static void trackView(String screenName, Object cd) {
        // Hits sent before globalStart are dropped with a log line, not queued.
        if (!globalTrackerStarted) {
            Log.e(label, "Global tracker not started");
            return;
        }

        trackView(globalTracker, screenName, cd);
    }


    // Local Tracker
    // -------- -------- -------- --------
    /**
     * Tracking Screen.
     *
     * @param screenName name of the screen
     * @param mode       1: local tracker only, otherwise the global tracker too
     */
    public void trackView(String screenName, int mode) {
        trackView(screenName, mode, null);
    }

    /**
     * Tracking Screen with a custom dimensions or metrics object.
     *
     * @param screenName name of the screen
     * @param cd         object of {code Dimension} or {code Metric}
     * @param mode       1: local tracker only, otherwise the global tracker too
     */
    @SuppressWarnings("JavadocReference")
    public void trackView(String screenName, int mode, Object cd) {
        // Mode 1 skips this line; 0, 2 or -1 send a global hit here, which only logs if the global
        // tracker was never started. The check below applies only to positive modes, so mode 0 or
        // below reaches the local tracker without checking that it was started.
        if (mode != 1) trackView(screenName, cd);
        if (mode > 0 && !trackerStarted) {
            Log.e(label, "Tracker not started");
            return;
        }

        trackView(mTracker, screenName, cd);
    }



    private static void trackView(Tracker tracker, String screenName, Object cd) {
        // A null or empty name sends nothing and leaves currentScreenName unchanged.
        if (screenName == null || screenName.length() <= 0) {
            return;
        }

        currentScreenName = screenName; // track ecommerce action need this
        // The name stays on the tracker, so later hits from it carry this name until another is
        // set.
        tracker.setScreenName(screenName);
        HitBuilders.ScreenViewBuilder hb = new HitBuilders.ScreenViewBuilder();
        addCustomDimensionsOrMetricsToHitBuilder(hb, cd);
        tracker.send(hb.build());

        Log.i(label, "track view: " + screenName);
    }


    // Global Tracker
    // -------- -------- -------- --------
    /**
     * Tracking Event.
     *
     * @param event contain category, action, optional label and value
     */
    public static void trackEvent(Event event) {
        trackEvent(event, null);
    }

    /**
     * Tracking Event with a custom dimensions or metrics object.
     *
     * @param event contain category, action, optional label and value
     * @param cd    object of {code Dimension} or {code Metric}
     */
    @SuppressWarnings("JavadocReference")
    public static void trackEvent(Event event,  Object cd) {
        if (!globalTrackerStarted) {
            Log.e(label, "Global tracker not started");
            return;
        }

        trackEvent(globalTracker, event, cd);
    }


    // Local Tracker
    // -------- -------- -------- --------
    /**
     * Tracking Event.
     *
     * @param event contain category, action, optional label and value
     * @param mode  1: local tracker only, otherwise the global tracker too
     */
    public void trackEvent(Event event, int mode) {
        trackEvent(event, mode, null);
    }

    /**
     * Tracking Event with a custom dimensions or metrics object.
     *
     * @param event contain category, action, optional label and value
     * @param cd    object of {code Dimension} or {code Metric}
     * @param mode  1: local tracker only, otherwise the global tracker too
     */
    @SuppressWarnings("JavadocReference")
    public void trackEvent(Event event, int mode, Object cd) {
        if (mode != 1) trackEvent(event, cd);
        if (mode > 0 && !trackerStarted) {
            Log.e(label, "Tracker not started");
            return;
        }

        trackEvent(mTracker, event, cd);
    }



    private static void trackEvent(Tracker tracker, Event event, Object cd) {
        String category = event.category;
        String action = event.action;
        // Category and action are both required; without either nothing is sent.
        if (category == null || category.length() <= 0 || action == null || action.length() <= 0) {
            return;
        }

        HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
        eb.setCategory(category);
        eb.setAction(action);
        if(event.label != null && event.label.length() > 0) eb.setLabel(event.label);
        // -1 is the no-value marker left by the constructors that take no value, so an event
        // cannot report a value of -1.
        if(event.value != -1) eb.setValue(event.value);
        // Events count as interactions unless the caller passed false.
        if(!event.interaction) eb.setNonInteraction(true);
        addCustomDimensionsOrMetricsToHitBuilder(eb, cd);
        tracker.send(eb.build());

        Log.i(label, "track event: " + category + " > " + action);
    }



    // Global Tracker
    // -------- -------- -------- --------
    /**
     * Tracking Exception.
     *
     * @param exception contain description and fatal status
     */
    public static void sendException(Exception exception) {
        if (!globalTrackerStarted) {
            Log.e(label, "Global tracker not started");
            return;
        }

        sendException(globalTracker, exception);
    }


    // Local Tracker
    // -------- -------- -------- --------
    /**
     * Tracking Exception. For more detail information, see {@link #sendException(Exception)}.
     *
     * @param exception   contain description and fatal status
     * @param mode        1: local tracker only, otherwise the global tracker too
     * @see #sendException
     */
    @SuppressWarnings("JavadocReference")
    public void sendException(Exception exception, int mode) {
        if (mode != 1) sendException(exception);
        if (mode > 0 && !trackerStarted) {
            Log.e(label, "Tracker not started");
            return;
        }

        sendException(mTracker, exception);
    }




    private static void sendException(Tracker tracker, Exception error) {
        HitBuilders.ExceptionBuilder eb = new HitBuilders.ExceptionBuilder();
        eb.setDescription(error.description);
        eb.setFatal(error.isFatal);
        tracker.send(eb.build());
    }


    // Global Tracker
    // -------- -------- -------- --------
    /**
     * Set user ID.
     *
     * @param uid user ID
     */
    public static void setUserId(String uid) {
        if (!globalTrackerStarted) {
            Log.e(label, "Global tracker not started");
            return;
        }

        // The user ID is set on the tracker rather than on one hit, so it stays on every later hit
        // from that tracker.
        globalTracker.set("&uid", uid);
    }


    // Local Tracker
    // -------- -------- -------- --------
    /**
     * For more detail information, see {@link #setUserId(String uid)}.
     *
     * @param uid  user ID
     * @param mode 1: local tracker only, otherwise the global tracker too
     * @see #setUserId
     */
    @SuppressWarnings("JavadocReference")
    public void setUserId(String uid, int mode) {
        if (mode != 1) setUserId(uid);
        if (mode > 0 && !trackerStarted) {
            Log.e(label, "Tracker not started");
            return;
        }

        mTracker.set("&uid", uid);
    }

    /**
     * Inside GATracker this name hides java.lang.Exception, so every Exception parameter in this
     * class means this type. The description keeps at most its first 100 characters: a
     * 150-character message keeps characters 0 to 99. A null description fails in the constructor.
     */
    final static class Exception {
        public final String description;
        public final boolean isFatal;
        public Exception(String description) {
            this.description = description.length() > 100 ? description.substring(0, 100) : description;
            isFatal = false;
        }
        public Exception(String description, boolean isFatal) {
            this.description = description.length() > 100 ? description.substring(0, 100) : description;
            this.isFatal = isFatal;
        }
    }


    // Global Tracker
    // -------- -------- -------- --------
    /**
     * Tracking Timing.
     *
     * @param timing contain category, name, value and optional label
     */
    public static void trackTiming(TimingEvent timing) {
        trackTiming(timing, null);
    }

    public static void trackTiming(TimingEvent timing, Object cd) {
        if (!globalTrackerStarted) {
            Log.e(label, "Global tracker not started");
            return;
        }

        trackTiming(globalTracker, timing, cd);
    }


    // Local Tracker
    // -------- -------- -------- --------
    /**
     * Tracking Timing. For more detail information, see {@link #trackTiming(TimingEvent timing)}.
     *
     * @param timing contain category, name, value and optional label
     * @param mode 1: local tracker only, otherwise the global tracker too
     * @see #trackTiming
     */
    @SuppressWarnings("JavadocReference")
    public void trackTiming(TimingEvent timing, int mode) {
        trackTiming(timing, mode, null);
    }

    public void trackTiming(TimingEvent timing, int mode, Object cd) {
        if (mode != 1) trackTiming(timing, cd);
        if (mode > 0 && !trackerStarted) {
            Log.e(label, "Tracker not started");
            return;
        }

        trackTiming(mTracker, timing, cd);
    }


    private static void trackTiming(Tracker tracker, TimingEvent timing, Object cd) {
        String category = timing.category;
        String name = timing.name;
        // Category and name are both required; the name goes out as the timing variable.
        if (category == null || category.length() <= 0 || name == null || name.length() <= 0) {
            return;
        }

        HitBuilders.TimingBuilder hb = new HitBuilders.TimingBuilder();
        hb.setCategory(category);
        hb.setValue(timing.value);
        hb.setVariable(name);
        if(timing.label != null && timing.label.length() > 0) hb.setLabel(timing.label);
        addCustomDimensionsOrMetricsToHitBuilder(hb, cd);
        tracker.send(hb.build());
    }


    final static class TimingEvent {
        public final String category;
        public final long value;
        public final String name;
        public final String label;
        public TimingEvent(String category, long value, String name, String label) {
            // Negative values are sent as 0, e.g. -250 becomes 0.
            if (value < 0) value = 0;
            this.category = category;
            this.value = value;
            this.name = name;
            this.label = label;
        }
        public TimingEvent(String category, long value, String name) {
            if (value < 0) value = 0;
            this.category = category;
            this.value = value;
            this.name = name;
            this.label = null;
        }
    }


    // Global Tracker
    // -------- -------- -------- --------
    /**
     * Enable or disable of sending advertising ID.
     *
     * @param value true if enable
     */
    public static void enableAdvertisingIdCollection(boolean value) {
        if (!globalTrackerStarted) {
            Log.e(label, "Global tracker not started");
            return;
        }

        globalTracker.enableAdvertisingIdCollection(value);
    }


    // Local Tracker
    // -------- -------- -------- --------
    /**
     * For more detail information, see {@link #enableAdvertisingIdCollection(boolean value)}.
     *
     * @param enable true if enable
     * @param mode   1: local tracker only, otherwise the global tracker too
     * @see #enableAdvertisingIdCollection
     */
    @SuppressWarnings("JavadocReference")
    public void enableAdvertisingIdCollection(boolean enable, int mode) {
        if (mode != 1) enableAdvertisingIdCollection(enable);
        if (mode > 0 && !trackerStarted) {
            Log.e(label, "Tracker not started");
            return;
        }

        mTracker.enableAdvertisingIdCollection(enable);
    }


    // ----- Ecommerce on Analytics -----
    // -------- -------- -------- --------

    // Global Tracker
    // -------- -------- -------- --------
    public static void ecommerceImpressions(String sourceList, Product impression) {
        if (!globalTrackerStarted) {
            Log.e(label, "Global tracker not started");
            return;
        }

        ecommerceImpressions(globalTracker, sourceList, impression);
    }


    // Local Tracker
    // -------- -------- -------- --------
    public void ecommerceImpressions(String sourceList, Product impression, int mode) {
        if (mode != 1) ecommerceImpressions(sourceList, impression);
        if (mode > 0 && !trackerStarted) {
            Log.e(label, "Tracker not started");
            return;
        }

        ecommerceImpressions(mTracker, sourceList, impression);
    }



    private static void ecommerceImpressions(Tracker tracker, String sourceList, Product impression) {
        // Both the list name and the product are needed; either one null sends nothing.
        if(sourceList == null || impression == null) return;

        HitBuilders.ScreenViewBuilder hb = new HitBuilders.ScreenViewBuilder().addImpression(impression, sourceList);
        // send the current screen name with impressions and actions
        tracker.setScreenName(currentScreenName);
        tracker.send(hb.build());
    }




    // Global Tracker
    // -------- -------- -------- --------
    public static void ecommerceActions(Product product, ProductAction action) {
        if (!globalTrackerStarted) {
            Log.e(label, "Global tracker not started");
            return;
        }

        ecommerceActions(globalTracker, product, action);
    }


    // Local Tracker
    // -------- -------- -------- --------
    public void ecommerceActions(Product product, ProductAction action, int mode) {
        if (mode != 1) ecommerceActions(product, action);
        if (mode > 0 && !trackerStarted) {
            Log.e(label, "Tracker not started");
            return;
        }

        ecommerceActions(mTracker, product, action);
    }



    private static void ecommerceActions(Tracker tracker, Product product, ProductAction action) {
        if(product == null || action == null) return;

        HitBuilders.ScreenViewBuilder hb = new HitBuilders.ScreenViewBuilder().addProduct(product).setProductAction(action);
        // send the current screen name with impressions and actions
        tracker.setScreenName(currentScreenName);
        tracker.send(hb.build());
    }




    // Global Tracker
    // -------- -------- -------- --------
    public static void ecommerceImpressionsAndActions(String sourceList, Product[] impressions, Product[] products, ProductAction action) {
        if (!globalTrackerStarted) {
            Log.e(label, "Global tracker not started");
            return;
        }

        ecommerceImpressionsAndActions(globalTracker, sourceList, impressions, products, action, null);
    }


    // Local Tracker
    // -------- -------- -------- --------
    public void ecommerceImpressionsAndActions(String sourceList, Product[] impressions, Product[] products, ProductAction action, int mode) {
        if (mode != 1) ecommerceImpressionsAndActions(sourceList, impressions, products, action);
        if (mode > 0 && !trackerStarted) {
            Log.e(label, "Tracker not started");
            return;
        }

        ecommerceImpressionsAndActions(mTracker, sourceList, impressions, products, action, null);
    }


    private static void ecommerceImpressionsAndActions(Tracker tracker, String sourceList, Product[] impressions, Product[] products, ProductAction action, String currency) {
        HitBuilders.ScreenViewBuilder hb = new HitBuilders.ScreenViewBuilder();
        // Impressions need both a list name and an array; products and the action are added
        // independently, so any mix, including none at all, still sends one screen view.
        if(sourceList != null && impressions != null) {
            for (Product impression : impressions)
                hb.addImpression(impression, sourceList);
        }

        if(products != null)
            for(Product product : products)
                hb.addProduct(product);
        if(action != null)
            hb.setProductAction(action);
        // The currency is set on the tracker, not on the hit, so it carries over to later hits;
        // passing null leaves an earlier currency in place.
        if (currency != null)
            tracker.set("&cu", currency);

        // send the current screen name with impressions and actions
        tracker.setScreenName(currentScreenName);
        tracker.send(hb.build());
    }




    // Global Tracker
    // -------- -------- -------- --------
    public static void ecommerceTransactions(Product[] transactions, ProductAction action) {
        ecommerceTransactions(transactions, action, null);
    }


    public static void ecommerceTransactions(Product[] transactions, ProductAction action, String currency) {
        if (!globalTrackerStarted) {
            Log.e(label, "Global tracker not started");
            return;
        }

        ecommerceTransactions(globalTracker, transactions, action, currency);
    }


    // Local Tracker
    // -------- -------- -------- --------
    public void ecommerceTransactions(Product[] transactions, ProductAction action, int mode) {
        // Same as the four-argument form with no currency.
        ecommerceTransactions(transactions, action, null, mode);
    }


    public void ecommerceTransactions(Product[] transactions, ProductAction action, String currency, int mode) {
        if (mode != 1) ecommerceTransactions(transactions, action, currency);
        if (mode > 0 && !trackerStarted) {
            Log.e(label, "Tracker not started");
            return;
        }

        ecommerceTransactions(mTracker, transactions, action, currency);
    }


    /**
     * A transaction is the combined hit with no impressions: the products, the action and the
     * optional currency.
     */
    private static void ecommerceTransactions(Tracker tracker, Product[] transactions, ProductAction action, String currency) {
        ecommerceImpressionsAndActions(tracker, null, null, transactions, action, currency);
    }


    /**
     * Fields without a constructor argument default to no label, value -1 (not sent) and
     * interaction true.
     */
    final static class Event {
        public final String category;
        public final String action;
        public final String label;
        public final long value;
        public final boolean interaction;
        public Event(String category, String action) {
            this.category = category;
            this.action = action;
            this.label = null;
            this.value = -1;
            this.interaction = true;
        }
        public Event(String category, String action, boolean interaction) {
            this.category = category;
            this.action = action;
            this.label = null;
            this.value = -1;
            this.interaction = interaction;
        }
        public Event(String category, String action, String label) {
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = -1;
            this.interaction = true;
        }
        public Event(String category, String action, String label, boolean interaction) {
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = -1;
            this.interaction = interaction;
        }
        public Event(String category, String action, String label, long value) {
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
            this.interaction = true;
        }
        public Event(String category, String action, String label, long value, boolean interaction) {
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
            this.interaction = interaction;
        }
    }


    /**
     * The index is passed unchanged to setCustomMetric as the metric slot.
     */
    final static class Metric {
        public final int index;
        public final float value;
        public Metric(int index, float value) {
            this.index = index;
            this.value = value;
        }
    }


    /**
     * The index is passed unchanged to setCustomDimension as the dimension slot.
     */
    final static class Dimension {
        public final int index;
        public final String value;
        public Dimension(int index, String value) {
            this.index = index;
            this.value = value;
        }
    }
}
