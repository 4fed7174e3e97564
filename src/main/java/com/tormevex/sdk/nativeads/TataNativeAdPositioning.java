package com.tormevex.sdk.nativeads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the in-house ad SDK's ad positions in a list (fixed positions only).
 */
public class TataNativeAdPositioning {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final List<Integer> positions = new ArrayList<Integer>();

        public Builder addFixedPosition(int position) {
            positions.add(position);
            return this;
        }

        public TataClientPositioning build() {
            return new TataClientPositioning(positions);
        }
    }

    public static class TataClientPositioning {
        final List<Integer> fixedPositions;

        TataClientPositioning(List<Integer> fixedPositions) {
            this.fixedPositions = fixedPositions;
        }
    }
}
