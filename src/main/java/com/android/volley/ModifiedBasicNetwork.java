/*
 * Passes both constructors straight to Volley's BasicNetwork and adds no behaviour of its own.
 * Without a pool, BasicNetwork's own default pool is used.
 */
package com.android.volley;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.HttpStack;

/**
 * Volley's BasicNetwork, open for EnhancedNetwork's additions.
 */
public class ModifiedBasicNetwork extends BasicNetwork {

    public ModifiedBasicNetwork(HttpStack httpStack, ByteArrayPool pool) {
        super(httpStack, pool);
    }

    public ModifiedBasicNetwork(HttpStack httpStack) {
        super(httpStack);
    }
}
