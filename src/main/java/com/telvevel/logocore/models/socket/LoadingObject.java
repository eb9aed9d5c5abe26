/*
 * Holds the list of logos for a loading step, stored and returned as the same list.
 */
package com.telvevel.logocore.models.socket;

import java.util.ArrayList;

public class LoadingObject {

    private ArrayList<LogoObject> logos;

    public ArrayList<LogoObject> getLogos() {
        return logos;
    }

    public void setLogos(ArrayList<LogoObject> logos) {
        this.logos = logos;
    }
    
}
