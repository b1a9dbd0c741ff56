// Stand-in for the app's Parse cloud code (not an SDK class): the cloud functions the app calls, computed from the stored rows.
package com.parse;

import com.facebook.StandInFacebookAccount;
import com.google.android.gms.StandInGoogleAccount;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Classes used (fields as the app reads them):
 * SS_Categories, SS_Store, SS_Products, _User, SS_Store_User_Points (user, brand_id or store_id,
 * points), SS_Comments, Notifications, SS_Store_Visit (user, store_id, count, store_likes),
 * SS_Product_Visit (user, product_id), SS_CheckIn, SS_Redeem, SS_StoreRedeem, SS_Snapshot,
 * SS_Reward, SS_Donation. "user" fields hold the user's objectId.
 * Errors are thrown as ParseException with Parse's cloud code error code (141) and a message for the user.
 */
final class CloudCode {

    static final int DEFAULT_POINTS_RATIO = 10;
    static final int SHARE_POINTS = 10;
    static final int REFERRAL_POINTS = 100;
    static final int CHECKIN_POINTS = 10;
    static final double CHECKIN_RADIUS_KM = 0.5;
    static final double NEARBY_KM = 2.0;

    private static final SecureRandom random = new SecureRandom();

    private CloudCode() {
    }

    /**
     * Runs the function in this process while holding the ParseServer class lock, where Parse runs
     * cloud code on its server, so each call reads and changes the stored rows with no other call
     * that takes that lock running in between.
     */
    static Object call(String name, Map<String, ?> params, ParseUser client) throws ParseException {
        synchronized (ParseServer.class) {
            if (params == null) params = new HashMap<String, Object>();
            ParseServer.Row user = ParseServer.sessionUser(client);
            switch (name == null ? "" : name) {
                case "getUserSessionToken": return getUserSessionToken(params);
                case "rewardSSPoints": return rewardSSPoints(params, user);
                case "donate_points": return donatePoints(params, user);
                case "TotalCheckins": return totalCheckins(user);
                case "checkIn": return checkIn(params, user);
                case "Comments": return comments(params);
                case "updatePosition": return updatePosition(params, user);
                case "stores_user_liked": return storesUserLiked(params, user);
                case "nearbyStores": return nearbyStores(params);
                case "stores_details": return storesDetails(params);
                case "visited": return visited(params, user);
                case "Liked": return setStoreLike(params, user, true);
                case "Dislike": return setStoreLike(params, user, false);
                case "Rewards": return rewards(user);
                case "products_by_category": return productsByCategory(params, user);
                case "products_on_sale_by_storeName": return productsOnSale(params, user);
                case "product_user_liked": return productsUserLiked(user);
                case "product_like": return setProductLike(params, user, true);
                case "product_dislike": return setProductLike(params, user, false);
                case "Redeem": return redeem(params, user);
                case "RedeemedProducts": return redeemedProducts(user);
                case "RedeemInStore": return redeemInStore(params, user);
                case "Points_in_stores": return pointsInStores(user);
                case "SS_Store_User_Points_Count": return pointsCount(user);
                case "Points_by_type": return pointsByType(params, user);
                default: throw error("Invalid function: \"" + name + "\"");
            }
        }
    }

    // ---- triggers ----

    /** After the example data is loaded: counters that follow from the data. */
    static void afterLoad() {
        for (ParseServer.Row store : ParseServer.rows("SS_Store")) {
            Object id = store.get("store_id");
            store.fields.put("store_comments", countWhere("SS_Comments", "store_id", id));
            store.fields.put("store_items_for_sale", countWhere("SS_Products", "store_id", id));
        }
    }

    /** afterSave: a new comment counts on its store. */
    static void afterSave(ParseServer.Row row, boolean isNew) {
        if (isNew && row.className.equals("SS_Comments")) {
            ParseServer.Row store = ParseServer.first("SS_Store", "store_id", row.get("store_id"));
            if (store != null) store.put("store_comments", store.getInt("store_comments") + 1);
        }
    }

    private static int countWhere(String className, String key, Object value) {
        Map<String, Object> where = new HashMap<>();
        where.put(key, value);
        return ParseServer.find(className, where, null, -1).size();
    }

    // ---- users and SSPoints ----

    /**
     * Only for the sign-in's access token of that e-mail's account: the backend asks the provider whose token it
     * is (Facebook's /me, Google's token info), here the sign-in stand-ins that issued it.
     */
    private static String getUserSessionToken(Map<String, ?> params) throws ParseException {
        String email = stringParam(params, "email");
        String token = stringParam(params, "accessToken");
        JSONObject facebook = StandInFacebookAccount.accountFor(token);
        if (!email.equals(facebook != null ? facebook.optString("email") : StandInGoogleAccount.accountFor(token))) {
            throw error("The sign-in could not be verified");
        }
        ParseServer.Row user = ParseServer.first("_User", "email", email);
        if (user == null) user = ParseServer.first("_User", "username", email);
        if (user == null) throw new ParseException(ParseException.OBJECT_NOT_FOUND, "No user with e-mail " + email);
        if (user.getString("_sessionToken") == null) {
            user.fields.put("_sessionToken", ParseServer.newSessionToken());
        }
        return user.getString("_sessionToken");
    }

    private static Integer rewardSSPoints(Map<String, ?> params, ParseServer.Row user) throws ParseException {
        requireUser(user);
        String type = stringParam(params, "type");
        if (type.equals("fbshare") || type.equals("gplusshare")) {
            for (ParseServer.Row reward : rowsWhere("SS_Reward", "user", user.objectId)) {
                if (type.equals(reward.getString("type")) && isToday(reward.createdAt)) {
                    throw error("You have already earned points for sharing today. Share again tomorrow!");
                }
            }
            addSSPoints(user, SHARE_POINTS);
            reward(user, type, SHARE_POINTS, null);
            return SHARE_POINTS;
        }
        if (type.startsWith("referral:")) {
            String code = type.substring("referral:".length()).trim();
            ParseServer.Row referrer = ParseServer.get("_User", code);
            if (referrer == null) throw error("Invalid referral code " + code);
            if (referrer == user) throw error("You cannot use your own referral code");
            for (ParseServer.Row reward : rowsWhere("SS_Reward", "user", user.objectId)) {
                if ("referral".equals(reward.getString("type"))) {
                    throw error("You have already used a referral code");
                }
            }
            addSSPoints(user, REFERRAL_POINTS);
            addSSPoints(referrer, REFERRAL_POINTS);
            reward(user, "referral", REFERRAL_POINTS, referrer.objectId);
            reward(referrer, "referrer", REFERRAL_POINTS, user.objectId);
            return REFERRAL_POINTS;
        }
        throw error("Unknown reward type " + type);
    }

    private static void reward(ParseServer.Row user, String type, int points, String other) {
        ParseServer.Row reward = ParseServer.insert("SS_Reward");
        reward.put("user", user.objectId);
        reward.put("type", type);
        reward.put("points", points);
        reward.put("other_user", other);
    }

    private static void addSSPoints(ParseServer.Row user, int points) {
        user.put("ssPoints", user.getInt("ssPoints") + points);
    }

    private static String donatePoints(Map<String, ?> params, ParseServer.Row user) throws ParseException {
        requireUser(user);
        int points;
        try {
            points = Integer.parseInt(stringParam(params, "points").trim());
        } catch (NumberFormatException e) {
            throw error("Enter a whole number of points to donate");
        }
        if (points <= 0) throw error("Enter a positive number of points to donate");
        int balance = user.getInt("ssPoints");
        if (points > balance) throw error("You have only " + balance + " SSPoints to donate");
        addSSPoints(user, -points);
        ParseServer.Row donation = ParseServer.insert("SS_Donation");
        donation.put("user", user.objectId);
        donation.put("points", points);
        return "Thank you! You donated " + points + " SSPoints. You have " + (balance - points) + " left.";
    }

    // ---- stores ----

    private static Integer totalCheckins(ParseServer.Row user) throws ParseException {
        requireUser(user);
        return rowsWhere("SS_CheckIn", "user", user.objectId).size();
    }

    private static String checkIn(Map<String, ?> params, ParseServer.Row user) throws ParseException {
        requireUser(user);
        ParseServer.Row store = store(intParam(params, "store_id"));
        ParseGeoPoint here = location(params);
        if (here == null) throw error("Your location is needed to check in");
        String name = store.getString("store_name");
        double distance = distance(store, here);
        if (distance > CHECKIN_RADIUS_KM) {
            throw error(String.format(Locale.US,
                    "You are %.2f km from %s. Check in when you are at the store.", distance, name));
        }
        for (ParseServer.Row checkIn : rowsWhere("SS_CheckIn", "user", user.objectId)) {
            if (ParseServer.matches(checkIn.get("store_id"), store.get("store_id")) && isToday(checkIn.createdAt)) {
                throw error("You have already checked in at " + name + " today");
            }
        }
        ParseServer.Row checkIn = ParseServer.insert("SS_CheckIn");
        checkIn.put("user", user.objectId);
        checkIn.put("store_id", store.get("store_id"));
        checkIn.put("location", here);
        store.put("total_checkin", store.getInt("total_checkin") + 1);
        addStorePoints(user, store, CHECKIN_POINTS);
        return "Checked in at " + name + ". You earned " + CHECKIN_POINTS + " points.";
    }

    private static ArrayList<ParseObject> comments(Map<String, ?> params) throws ParseException {
        Map<String, Object> where = new HashMap<>();
        where.put("store_id", intParam(params, "store_id"));
        ArrayList<ParseObject> result = new ArrayList<>();
        for (ParseServer.Row comment : ParseServer.find("SS_Comments", where, "createdAt", -1)) {
            result.add(ParseServer.toClient(comment));
        }
        return result;
    }

    private static ArrayList<Object> updatePosition(Map<String, ?> params, ParseServer.Row user) throws ParseException {
        requireUser(user);
        ParseGeoPoint here = location(params);
        if (here == null) throw error("latitude and longitude are required");
        user.put("lastLocation", here);
        ArrayList<Object> nearby = new ArrayList<>();
        for (ParseServer.Row store : byDistance(ParseServer.rows("SS_Store"), here)) {
            if (distance(store, here) <= NEARBY_KM) nearby.add(storeResult(store, here));
        }
        return nearby;
    }

    private static ArrayList<ParseObject> storesUserLiked(Map<String, ?> params, ParseServer.Row user) throws ParseException {
        requireUser(user);
        ParseGeoPoint here = location(params);
        List<ParseServer.Row> stores = new ArrayList<>();
        Map<String, Object> where = new HashMap<>();
        where.put("user", user.objectId);
        where.put("store_likes", 1);
        for (ParseServer.Row visit : ParseServer.find("SS_Store_Visit", where, "updatedAt", -1)) {
            ParseServer.Row store = ParseServer.first("SS_Store", "store_id", visit.get("store_id"));
            if (store != null) stores.add(store);
        }
        return storeResults(here == null ? stores : byDistance(stores, here), here);
    }

    /**
     * One page of stores, nearest first when a location is given (else by store_id). Filters:
     * store_name + store_id (the other stores of that name or brand), search (name, description,
     * address or category contain it) or category (all, All and search mean every category).
     */
    private static ArrayList<ParseObject> nearbyStores(Map<String, ?> params) throws ParseException {
        ParseGeoPoint here = location(params);
        int page = params.get("page") == null ? 1 : Math.max(1, intParam(params, "page"));
        int size = params.get("size") == null ? 10 : Math.max(1, intParam(params, "size"));
        String search = params.get("search") == null ? null : stringParam(params, "search").trim().toLowerCase(Locale.US);
        String category = params.get("category") == null ? null : stringParam(params, "category");
        String sameAs = params.get("store_name") == null ? null : stringParam(params, "store_name");
        ParseServer.Row self = null;
        if (sameAs != null && params.get("store_id") != null) {
            self = ParseServer.first("SS_Store", "store_id", intParam(params, "store_id"));
        }
        List<ParseServer.Row> stores = new ArrayList<>();
        for (ParseServer.Row store : ParseServer.rows("SS_Store")) {
            if (sameAs != null) {
                if (store == self) continue;
                String brand = self == null ? null : self.getString("brand_id");
                boolean sameBrand = brand != null && brand.equals(store.getString("brand_id"));
                if (!sameBrand && !sameAs.equalsIgnoreCase(store.getString("store_name"))) continue;
            } else if (search != null && !search.isEmpty()) {
                if (!contains(store, search, "store_name", "store_description", "store_address", "store_category")) continue;
            } else if (category != null && !category.isEmpty() && !category.equalsIgnoreCase("all")
                    && !category.equalsIgnoreCase("search")) {
                if (!category.equalsIgnoreCase(store.getString("store_category"))) continue;
            }
            stores.add(store);
        }
        if (here != null) {
            stores = byDistance(stores, here);
        } else {
            Collections.sort(stores, byField("store_id"));
        }
        int from = Math.min(stores.size(), (page - 1) * size);
        int to = Math.min(stores.size(), from + size);
        return storeResults(stores.subList(from, to), here);
    }

    private static ArrayList<ParseObject> storesDetails(Map<String, ?> params) throws ParseException {
        ArrayList<ParseObject> result = new ArrayList<>();
        for (String id : stringParam(params, "stores").trim().split("\\s+")) {
            if (id.isEmpty()) continue;
            int storeId;
            try {
                storeId = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                throw error("Bad store id " + id);
            }
            ParseServer.Row store = ParseServer.first("SS_Store", "store_id", storeId);
            if (store != null) result.add(storeResult(store, null));
        }
        return result;
    }

    /** Counts a visit of the user to the store and returns the visit (count, store_likes). */
    private static ParseObject visited(Map<String, ?> params, ParseServer.Row user) throws ParseException {
        requireUser(user);
        ParseServer.Row store = store(intParam(params, "store_id"));
        ParseServer.Row visit = visit(user, store);
        visit.put("count", visit.getInt("count") + 1);
        store.put("store_views", store.getInt("store_views") + 1);
        return ParseServer.toClient(visit);
    }

    private static String setStoreLike(Map<String, ?> params, ParseServer.Row user, boolean like) throws ParseException {
        requireUser(user);
        ParseServer.Row store = store(intParam(params, "store_id"));
        ParseServer.Row visit = visit(user, store);
        boolean liked = visit.getInt("store_likes") == 1;
        if (like && !liked) {
            visit.put("store_likes", 1);
            store.put("store_likes", store.getInt("store_likes") + 1);
        } else if (!like && liked) {
            visit.put("store_likes", 0);
            store.put("store_likes", Math.max(0, store.getInt("store_likes") - 1));
        }
        return like ? store.getString("store_name") + " is in your wishlist"
                : store.getString("store_name") + " was removed from your wishlist";
    }

    private static ParseServer.Row visit(ParseServer.Row user, ParseServer.Row store) {
        for (ParseServer.Row visit : rowsWhere("SS_Store_Visit", "user", user.objectId)) {
            if (ParseServer.matches(visit.get("store_id"), store.get("store_id"))) return visit;
        }
        ParseServer.Row visit = ParseServer.insert("SS_Store_Visit");
        visit.put("user", user.objectId);
        visit.put("store_id", store.get("store_id"));
        visit.put("count", 0);
        visit.put("store_likes", 0);
        return visit;
    }

    // ---- products ----

    /** Products the user can redeem: not offers, sold in a store where the user has points. */
    private static ArrayList<ParseObject> rewards(ParseServer.Row user) throws ParseException {
        requireUser(user);
        List<ParseServer.Row> products = ParseServer.rows("SS_Products");
        Collections.sort(products, byField("product_id"));
        ArrayList<ParseObject> result = new ArrayList<>();
        for (ParseServer.Row product : products) {
            if (Boolean.TRUE.equals(product.get("offer_product"))) continue;
            JSONArray storeIds = storeIds(product);
            for (int i = 0; i < storeIds.length(); i++) {
                ParseServer.Row store = ParseServer.first("SS_Store", "store_id", storeIds.opt(i));
                if (store != null && pointsOf(user, store) > 0) {
                    ParseObject item = productResult(product, store, user);
                    JSONArray ids = new JSONArray();
                    ids.put(store.get("store_id"));
                    for (int j = 0; j < storeIds.length(); j++) {
                        if (j != i) ids.put(storeIds.opt(j));
                    }
                    item.data.put("store_id", ids);
                    result.add(item);
                    break;
                }
            }
        }
        return result;
    }

    private static ArrayList<ParseObject> productsByCategory(Map<String, ?> params, ParseServer.Row user) throws ParseException {
        String search = params.get("search") == null ? null : stringParam(params, "search").trim().toLowerCase(Locale.US);
        String category = params.get("product_category") == null ? null : stringParam(params, "product_category");
        String sortBy = params.get("sortby") == null ? "newest" : stringParam(params, "sortby");
        List<ParseServer.Row> products = new ArrayList<>();
        for (ParseServer.Row product : ParseServer.rows("SS_Products")) {
            if (search != null && !search.isEmpty()) {
                if (!contains(product, search, "product_name", "product_description", "product_category")) continue;
            } else if (category != null && !category.isEmpty() && !category.equalsIgnoreCase("all")
                    && !category.equalsIgnoreCase("search")) {
                if (!category.equalsIgnoreCase(product.getString("product_category"))) continue;
            }
            products.add(product);
        }
        if (sortBy.equals("ltoh")) {
            Collections.sort(products, byField("product_price"));
        } else if (sortBy.equals("htol")) {
            Collections.sort(products, Collections.reverseOrder(byField("product_price")));
        } else if (sortBy.equals("newest")) {
            Collections.sort(products, new Comparator<ParseServer.Row>() {
                public int compare(ParseServer.Row a, ParseServer.Row b) {
                    return b.createdAt.compareTo(a.createdAt);
                }
            });
        } else {
            throw error("Unknown sort order " + sortBy);
        }
        ArrayList<ParseObject> result = new ArrayList<>();
        for (ParseServer.Row product : products) result.add(productResult(product, firstStore(product), user));
        return result;
    }

    private static ArrayList<ParseObject> productsOnSale(Map<String, ?> params, ParseServer.Row user) throws ParseException {
        ParseServer.Row store = store(intParam(params, "store_id"));
        Map<String, Object> where = new HashMap<>();
        where.put("store_id", store.get("store_id"));
        List<ParseServer.Row> products = ParseServer.find("SS_Products", where, null, -1);
        Collections.sort(products, byField("product_id"));
        ArrayList<ParseObject> result = new ArrayList<>();
        for (ParseServer.Row product : products) result.add(productResult(product, store, user));
        return result;
    }

    private static ArrayList<ParseObject> productsUserLiked(ParseServer.Row user) throws ParseException {
        requireUser(user);
        Map<String, Object> where = new HashMap<>();
        where.put("user", user.objectId);
        ArrayList<ParseObject> result = new ArrayList<>();
        for (ParseServer.Row visit : ParseServer.find("SS_Product_Visit", where, "createdAt", -1)) {
            ParseServer.Row product = ParseServer.first("SS_Products", "product_id", visit.get("product_id"));
            if (product != null) result.add(productResult(product, firstStore(product), user));
        }
        return result;
    }

    private static String setProductLike(Map<String, ?> params, ParseServer.Row user, boolean like) throws ParseException {
        requireUser(user);
        ParseServer.Row product = product(intParam(params, "product_id"));
        List<ParseServer.Row> visits = new ArrayList<>();
        for (ParseServer.Row visit : rowsWhere("SS_Product_Visit", "user", user.objectId)) {
            if (ParseServer.matches(visit.get("product_id"), product.get("product_id"))) visits.add(visit);
        }
        if (like && visits.isEmpty()) {
            ParseServer.Row visit = ParseServer.insert("SS_Product_Visit");
            visit.put("user", user.objectId);
            visit.put("product_id", product.get("product_id"));
            product.put("product_likes", product.getInt("product_likes") + 1);
        } else if (!like && !visits.isEmpty()) {
            for (ParseServer.Row visit : visits) ParseServer.delete(visit);
            product.put("product_likes", Math.max(0, product.getInt("product_likes") - 1));
        }
        return like ? "liked" : "disliked";
    }

    // ---- points and redemptions ----

    private static String redeem(Map<String, ?> params, ParseServer.Row user) throws ParseException {
        requireUser(user);
        ParseServer.Row product = product(intParam(params, "product_id"));
        ParseServer.Row store = store(intParam(params, "store_id"));
        String productName = product.getString("product_name");
        String storeName = store.getString("store_name");
        if (!ParseServer.matches(product.get("store_id"), store.get("store_id"))) {
            throw error(productName + " is not sold at " + storeName);
        }
        if (Boolean.TRUE.equals(product.get("offer_product"))) {
            throw error(productName + " is an offer and cannot be redeemed with points");
        }
        int cost = ratio(store) * product.getInt("product_price");
        int balance = pointsOf(user, store);
        if (balance < cost) {
            throw error("You need " + cost + " " + storeName + " points to redeem " + productName
                    + ". You have " + balance + ".");
        }
        addStorePoints(user, store, -cost);
        ParseServer.Row redeem = ParseServer.insert("SS_Redeem");
        redeem.put("user", user.objectId);
        redeem.put("product_id", product.get("product_id"));
        redeem.put("store_id", store.get("store_id"));
        redeem.put("points", cost);
        redeem.put("status", false);
        redeem.put("updatedDate", new Date());
        return "You have redeemed " + productName + " at " + storeName + " for " + cost
                + " points. You have " + (balance - cost) + " points left there.";
    }

    private static ArrayList<ParseObject> redeemedProducts(ParseServer.Row user) throws ParseException {
        requireUser(user);
        Map<String, Object> where = new HashMap<>();
        where.put("user", user.objectId);
        ArrayList<ParseObject> result = new ArrayList<>();
        for (ParseServer.Row redeem : ParseServer.find("SS_Redeem", where, "createdAt", -1)) {
            ParseObject item = ParseServer.toClient(redeem);
            ParseServer.Row product = ParseServer.first("SS_Products", "product_id", redeem.get("product_id"));
            ParseServer.Row store = ParseServer.first("SS_Store", "store_id", redeem.get("store_id"));
            if (product != null) {
                item.data.put("product_name", product.get("product_name"));
                item.data.put("product_image_url", product.get("product_image_url"));
            }
            if (store != null) {
                item.data.put("store_name", store.get("store_name"));
                item.data.put("store_image_url", store.get("store_image_url"));
                item.data.put("address", store.get("store_address"));
            }
            result.add(item);
        }
        return result;
    }

    /** Spends store points at the counter; the answer is the code the store checks. */
    private static String redeemInStore(Map<String, ?> params, ParseServer.Row user) throws ParseException {
        requireUser(user);
        ParseServer.Row store = store(intParam(params, "store_id"));
        int points = intParam(params, "points");
        if (points <= 0) throw error("Enter a positive number of points");
        int balance = pointsOf(user, store);
        if (balance < points) {
            throw error("You have only " + balance + " " + store.getString("store_name") + " points");
        }
        addStorePoints(user, store, -points);
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) code.append(chars.charAt(random.nextInt(chars.length())));
        ParseServer.Row redeem = ParseServer.insert("SS_StoreRedeem");
        redeem.put("user", user.objectId);
        redeem.put("store_id", store.get("store_id"));
        redeem.put("points", points);
        redeem.put("code", code.toString());
        return code.toString();
    }

    /** One row per points record: id (a store of it), name, image, points, brand_id. */
    private static ArrayList<ParseObject> pointsInStores(ParseServer.Row user) throws ParseException {
        requireUser(user);
        ArrayList<ParseObject> result = new ArrayList<>();
        for (ParseServer.Row points : rowsWhere("SS_Store_User_Points", "user", user.objectId)) {
            String brand = points.getString("brand_id");
            ParseServer.Row store = brand != null ? ParseServer.first("SS_Store", "brand_id", brand)
                    : ParseServer.first("SS_Store", "store_id", points.get("store_id"));
            ParseObject item = ParseServer.toClient(points);
            if (store != null) {
                item.data.put("id", store.get("store_id"));
                item.data.put("name", store.get("store_name"));
                item.data.put("image", store.get("store_image_url"));
            }
            result.add(item);
        }
        return result;
    }

    private static Integer pointsCount(ParseServer.Row user) throws ParseException {
        requireUser(user);
        int total = 0;
        for (ParseServer.Row points : rowsWhere("SS_Store_User_Points", "user", user.objectId)) {
            total += points.getInt("points");
        }
        return total;
    }

    private static ArrayList<ParseObject> pointsByType(Map<String, ?> params, ParseServer.Row user) throws ParseException {
        requireUser(user);
        String type = stringParam(params, "type");
        if (!type.equals("pending") && !type.equals("accepted") && !type.equals("rejected")) {
            throw error("Unknown snapshot status " + type);
        }
        Map<String, Object> where = new HashMap<>();
        where.put("userId", user.objectId);
        where.put("snapshot_status", type);
        ArrayList<ParseObject> result = new ArrayList<>();
        for (ParseServer.Row snapshot : ParseServer.find("SS_Snapshot", where, "createdAt", -1)) {
            ParseObject item = ParseServer.toClient(snapshot);
            ParseServer.Row store = ParseServer.first("SS_Store", "store_id", snapshot.get("store_id"));
            if (store != null) {
                item.data.put("store_name", store.get("store_name"));
                item.data.put("store_image_url", store.get("store_image_url"));
            }
            result.add(item);
        }
        return result;
    }

    /** The user's points record for a store: by brand_id if the store has one, else by store_id. */
    private static ParseServer.Row pointsRow(ParseServer.Row user, ParseServer.Row store) {
        String brand = store.getString("brand_id");
        for (ParseServer.Row points : rowsWhere("SS_Store_User_Points", "user", user.objectId)) {
            if (brand != null ? brand.equals(points.getString("brand_id"))
                    : points.getString("brand_id") == null
                    && ParseServer.matches(points.get("store_id"), store.get("store_id"))) {
                return points;
            }
        }
        return null;
    }

    private static int pointsOf(ParseServer.Row user, ParseServer.Row store) {
        ParseServer.Row points = pointsRow(user, store);
        return points == null ? 0 : points.getInt("points");
    }

    private static void addStorePoints(ParseServer.Row user, ParseServer.Row store, int delta) {
        ParseServer.Row points = pointsRow(user, store);
        if (points == null) {
            points = ParseServer.insert("SS_Store_User_Points");
            points.put("user", user.objectId);
            if (store.getString("brand_id") != null) points.put("brand_id", store.getString("brand_id"));
            else points.put("store_id", store.get("store_id"));
        }
        points.put("points", points.getInt("points") + delta);
    }

    private static int ratio(ParseServer.Row store) {
        int ratio = store.getInt("points_to_price_ratio");
        return ratio == 0 ? DEFAULT_POINTS_RATIO : ratio;
    }

    // ---- results ----

    private static ParseObject storeResult(ParseServer.Row store, ParseGeoPoint here) {
        ParseObject result = ParseServer.toClient(store);
        if (here != null && store.get("store_location") instanceof ParseGeoPoint) {
            result.data.put("distanceinKMeters", distance(store, here));
        }
        return result;
    }

    private static ArrayList<ParseObject> storeResults(List<ParseServer.Row> stores, ParseGeoPoint here) {
        ArrayList<ParseObject> result = new ArrayList<>();
        for (ParseServer.Row store : stores) result.add(storeResult(store, here));
        return result;
    }

    /** A product with the fields of the store it is shown for and the user's points there. */
    private static ParseObject productResult(ParseServer.Row product, ParseServer.Row store, ParseServer.Row user) {
        ParseObject result = ParseServer.toClient(product);
        if (store != null) {
            result.data.put("store_name", store.get("store_name"));
            result.data.put("store_image_url", store.get("store_image_url"));
            if (product.get("points_to_price_ratio") == null) {
                result.data.put("points_to_price_ratio", ratio(store));
            }
            if (store.getString("brand_id") != null) result.data.put("brand_id", store.getString("brand_id"));
            result.data.put("store_points", user == null ? 0 : pointsOf(user, store));
        }
        return result;
    }

    private static ParseServer.Row firstStore(ParseServer.Row product) {
        JSONArray ids = storeIds(product);
        return ids.length() == 0 ? null : ParseServer.first("SS_Store", "store_id", ids.opt(0));
    }

    private static JSONArray storeIds(ParseServer.Row product) {
        Object ids = product.get("store_id");
        if (ids instanceof JSONArray) return (JSONArray) ids;
        JSONArray single = new JSONArray();
        if (ids != null) single.put(ids);
        return single;
    }

    // ---- helpers ----

    private static ParseException error(String message) {
        return new ParseException(ParseException.SCRIPT_ERROR, message);
    }

    private static void requireUser(ParseServer.Row user) throws ParseException {
        if (user == null) throw error("Please log in first");
    }

    private static ParseServer.Row store(int storeId) throws ParseException {
        ParseServer.Row store = ParseServer.first("SS_Store", "store_id", storeId);
        if (store == null) throw error("Unknown store " + storeId);
        return store;
    }

    private static ParseServer.Row product(int productId) throws ParseException {
        ParseServer.Row product = ParseServer.first("SS_Products", "product_id", productId);
        if (product == null) throw error("Unknown product " + productId);
        return product;
    }

    private static List<ParseServer.Row> rowsWhere(String className, String key, Object value) {
        Map<String, Object> where = new HashMap<>();
        where.put(key, value);
        return ParseServer.find(className, where, null, -1);
    }

    private static String stringParam(Map<String, ?> params, String key) throws ParseException {
        Object value = params.get(key);
        if (value == null) throw error(key + " is required");
        return value.toString();
    }

    private static int intParam(Map<String, ?> params, String key) throws ParseException {
        Object value = params.get(key);
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                throw error(key + " must be a number");
            }
        }
        throw error(key + " is required");
    }

    /** latitude and longitude as a point, or null when either is missing. */
    private static ParseGeoPoint location(Map<String, ?> params) throws ParseException {
        Object lat = params.get("latitude"), lon = params.get("longitude");
        if (lat == null || lon == null) return null;
        if (!(lat instanceof Number) || !(lon instanceof Number)) throw error("latitude and longitude must be numbers");
        return new ParseGeoPoint(((Number) lat).doubleValue(), ((Number) lon).doubleValue());
    }

    private static double distance(ParseServer.Row store, ParseGeoPoint here) {
        Object location = store.get("store_location");
        return location instanceof ParseGeoPoint ? ((ParseGeoPoint) location).distanceInKilometersTo(here)
                : Double.MAX_VALUE;
    }

    private static List<ParseServer.Row> byDistance(List<ParseServer.Row> stores, final ParseGeoPoint here) {
        List<ParseServer.Row> sorted = new ArrayList<>(stores);
        Collections.sort(sorted, new Comparator<ParseServer.Row>() {
            public int compare(ParseServer.Row a, ParseServer.Row b) {
                return Double.compare(distance(a, here), distance(b, here));
            }
        });
        return sorted;
    }

    private static Comparator<ParseServer.Row> byField(final String key) {
        return new Comparator<ParseServer.Row>() {
            public int compare(ParseServer.Row a, ParseServer.Row b) {
                return ParseServer.compareValues(a.get(key), b.get(key));
            }
        };
    }

    private static boolean contains(ParseServer.Row row, String text, String... keys) {
        for (String key : keys) {
            String value = row.getString(key);
            if (value != null && value.toLowerCase(Locale.US).contains(text)) return true;
        }
        return false;
    }

    private static boolean isToday(Date date) {
        Calendar then = Calendar.getInstance(), now = Calendar.getInstance();
        then.setTime(date);
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
