package com.heytap.service.accountsdk;

/**
 * Statistics sink handed to the account SDK when it starts; the account code only passes it on.
 */
public interface IStatistics {
}
