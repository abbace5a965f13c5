// Stand-in for the Pangle ad SDK's ad request (an ad service that cannot be had): the slot's code id;
// the count asked for has no effect, as no ad fills a slot here.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    private final String codeId;

    AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public static final class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
