package com.drabetec.instance;

/**
 * The ID-card check: Init(type) starts it for the card's front (0, face of the portrait checked)
 * or back (1, frames taken as they come).
 */
public interface IdAutoCheckInterface {
    boolean Init(int type);
}
