/*
 * Observer that takes a list of purchased SKU strings and adds fuel to the game state for each
 * consumable "gas" purchase it finds.
 */
package com.galvotro.apps.cr;

import androidx.lifecycle.Observer;

import com.galvotro.apps.cr.db.GameStateModel;

import java.util.Iterator;
import java.util.List;

public final class GasTankObserver implements Observer {
    public final GameStateModel gameState;

    @Override
    public final void onChanged(Object object) {
        GameStateModel gameState = this.gameState;
        List purchases = (List) object;
        int GAS_TANK_MIN = CRMRepository.GAS_TANK_MIN;
        Iterator purchaseIterator = ((List) purchases).iterator();

        while (purchaseIterator.hasNext()) {
            String sku = (String) purchaseIterator.next();

            // Every "gas" entry adds 4, so a list of two "gas" SKUs adds 8. Other SKUs are
            // ignored.
            if (sku.equals("gas")) {
                gameState.incrementGas(4);
            }
        }
    }

    public GasTankObserver(GameStateModel gameState) {
        this.gameState = gameState;
    }
}
