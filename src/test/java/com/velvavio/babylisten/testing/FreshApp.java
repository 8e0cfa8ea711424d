package com.velvavio.babylisten.testing;

import org.junit.rules.ExternalResource;

/**
 * Rule for tests against the stand-in: before each test the stand-in runs with nothing stored and
 * the app's singletons are fresh ({@link FreshSingletons}); after it they are dropped again.
 *
 * <pre>
 * &#64;Rule
 * public final FreshApp freshApp = new FreshApp();
 * </pre>
 */
public final class FreshApp extends ExternalResource {

    @Override
    protected void before() {
        StandIn.start();
        StandIn.reset();
        FreshSingletons.reset();
    }

    @Override
    protected void after() {
        FreshSingletons.reset();
    }
}
