/*
 * Static table of placement readiness keyed by placement id, plus the id of the current placement.
 * setPlacements stores the caller's map reference itself, so later changes to that map are visible
 * here. Before setPlacements, or after reset, every lookup reports NOT_AVAILABLE.
 */
package mobi.oneway.sdk.show;

import java.util.HashMap;

import mobi.oneway.sdk.PlacementState;

public class PlacementRegistry {
    private static String currentPlacementId;
    private static HashMap<String, PlacementState> placements;

    public static boolean isReady() {
        return getCurrentStatus() == PlacementState.READY;
    }

    public static boolean isPlacementReady(String placementId) {
        return getStatus(placementId) == PlacementState.READY;
    }

    public static PlacementState getCurrentStatus() {
        // A null current id short-circuits to NOT_AVAILABLE without touching the map.
        return currentPlacementId == null ? PlacementState.NOT_AVAILABLE : getStatus(currentPlacementId);
    }

    public static PlacementState getStatus(String placementId) {
        return findStatus(placementId);
    }

    private static PlacementState findStatus(String placementId) {
        // The containsKey check maps unknown ids to NOT_AVAILABLE. A key that is present with a
        // null value still returns null.
        return placements != null && placements.containsKey(placementId) ? placements.get(placementId) : PlacementState.NOT_AVAILABLE;
    }

    public static void reset() {
        placements = null;
        currentPlacementId = null;
    }

    public static void setPlacements(HashMap<String, PlacementState> placementStates, String currentId) {
        placements = placementStates;
        currentPlacementId = currentId;
    }

    public static String getCurrentPlacementId() {
        return currentPlacementId;
    }
}
