/*
 * Gson model for the upgrade check response, holding a success flag, a message, an error text and
 * the upgrade details. Every field is optional in the JSON, and any key that is missing leaves its
 * field null.
 */
package com.sellara.iatia.main.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserUpgradeInfo {
        @SerializedName("result")
        @Expose
        private Boolean result;
        @SerializedName("msg")
        @Expose
        private String msg;
        @SerializedName("upgradeDetails")
        @Expose
        private UpgradeDetails upgradeDetails = null;
        @SerializedName("error")
        @Expose
        private String error;

        /**
         * Despite the "is" prefix, this returns a boxed Boolean that is null when the response had
         * no "result" key. Using it directly in a condition would then throw NullPointerException
         * on unboxing.
         */
        public Boolean isResult() {
            return result;
        }

        public String getMsg() {
            return msg;
        }

        public String getError() {
            return error;
        }

        /**
         * Returns null when the response lacks "upgradeDetails", for example on an error reply.
         */
        public UpgradeDetails getUpgradeDetails() {
            return upgradeDetails;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setResult(Boolean result) {
            this.result = result;
        }

        public void setUpgradeDetails(UpgradeDetails upgradeDetails) {
            this.upgradeDetails = upgradeDetails;
        }
    }
