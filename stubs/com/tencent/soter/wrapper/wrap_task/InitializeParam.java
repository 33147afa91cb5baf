// Stand-in for the Tencent Soter wrapper class com.tencent.soter.wrapper.wrap_task.InitializeParam (Soter is not served).
package com.tencent.soter.wrapper.wrap_task;

/**
 * Parameters of SoterWrapperApi.init: the business scenes that will use fingerprints.
 */
public class InitializeParam {
    private int[] scenes = new int[0];

    public static class InitializeParamBuilder {
        private final InitializeParam param = new InitializeParam();

        public InitializeParamBuilder setScenes(int... scenes) {
            param.scenes = scenes;
            return this;
        }

        public InitializeParam build() {
            return param;
        }
    }
}
