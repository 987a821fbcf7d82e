package com.sensetime.ssidmobile.sdk.liveness.silent.model.config;

import com.sensetime.ssidmobile.sdk.liveness.silent.STException;

/**
 * interface of Silent config
 */
public interface IConfig {

    /**
     * check config, during initialization
     * @return boolean
     * @throws STException config check exception
     */
    boolean check() throws STException;
}
