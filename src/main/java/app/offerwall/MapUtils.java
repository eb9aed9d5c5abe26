package app.offerwall;

import java.util.Map;

/**
 * Null-tolerant checks on maps.
 */
public class MapUtils {
    /**
     * Checks if the map is not empty.
     *
     * @param map the map to check
     * @return true if the map is not empty.
     */
    public static  boolean isNotEmpty(Map map) {
      return !isEmpty(map);
    }

    /**
     * Checks if the map is empty.
     *
     * @param map the map to check
     * @return true if the map is empty.
     */
    public static  boolean isEmpty(Map map) {
      // A null map counts as empty.
      return map == null || map.isEmpty();
    }
}
