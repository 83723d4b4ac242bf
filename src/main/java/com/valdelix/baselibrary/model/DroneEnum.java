package com.valdelix.baselibrary.model;

/**
 * Aircraft models, named "drone" + the model number the aircraft reports.
 */
public enum DroneEnum {
    drone6, drone7, drone16, drone44
}
