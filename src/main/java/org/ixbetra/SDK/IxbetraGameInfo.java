/*
 * Holds a game's name and short name as two public strings, empty by default.
 */
package org.ixbetra.SDK;

public class IxbetraGameInfo {
    public String name = "";
    public String shortName = "";

    public IxbetraGameInfo() {
        name = "";
        shortName = "";
    }
    public IxbetraGameInfo(String name, String shortName) {
        this.name = name;
        this.shortName = shortName;
    }
}
