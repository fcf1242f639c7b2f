package unnamed;

/** Small helpers of the recharge screens. */
public class kv {
    /** Joins the backend's base address and a path under it. */
    public static String f(String baseUrl, String path) {
        return baseUrl + path;
    }
}
