package io.dcloud.feature.uniapp.common;

/**
 * Stand-in for the uni-app runtime's module base class (its SDK is on no registry); the project calls none of it.
 */
public abstract class UniModule {
}
