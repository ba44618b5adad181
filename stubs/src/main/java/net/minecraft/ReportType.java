// Stand-in for the game's ReportType: the kind of report, named in its header.
package net.minecraft;

public record ReportType(String header) {
    public static final ReportType CRASH = new ReportType("Minecraft Crash Report");
}
