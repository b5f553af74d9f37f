package com.galvotro.apps.cr.db;

/**
 * Gas level of the repository's consumable purchases. Gas never goes below zero.
 */
public class GameStateModel {
    private int gas;

    public void incrementGas(int amount) {
        gas += amount;
    }

    public void decrementGas(int amount) {
        gas = Math.max(0, gas - amount);
    }
}
