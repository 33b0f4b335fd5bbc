package com.beltara.mdp.Interface;

/**
 * Told when LocationCollectionServerConfig has stored a newly loaded configuration.
 */
public interface IUpdateConfigInterface {
    void ConfigurationUpdated();
}
