package com.tormevex.sdk.nativeads;

import java.util.ArrayList;
import java.util.List;

/**
 * Where ads sit in a list: fixed list positions.
 */
public class TataNativeAdPositioning {

    public static Builder newBuilder() {
        return new Builder();
    }

    /** A copy, so later changes to the given positioning do not reach it. */
    public static TataClientPositioning clone(TataClientPositioning positioning) {
        return new TataClientPositioning(new ArrayList<Integer>(positioning.fixedPositions));
    }

    public static class Builder {
        private final List<Integer> positions = new ArrayList<Integer>();

        /**
         * Positions are kept in the order they are added, and duplicates are kept.
         */
        public Builder addFixedPosition(int position) {
            positions.add(position);
            return this;
        }

        public TataClientPositioning build() {
            return new TataClientPositioning(positions);
        }
    }

    public static class TataClientPositioning {
        /**
         * Fixed positions in the order given; nothing here sorts or checks them.
         */
        final List<Integer> fixedPositions;

        TataClientPositioning(List<Integer> fixedPositions) {
            this.fixedPositions = fixedPositions;
        }
    }
}
