// Stand-in for the game's CrashReport: a title and the error, saved as a text file.
package net.minecraft;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

public class CrashReport {
    private final String title;
    private final Throwable exception;

    public CrashReport(String title, Throwable exception) {
        this.title = title;
        this.exception = exception;
    }

    public static CrashReport forThrowable(Throwable t, String title) { return new CrashReport(title, t); }

    public String getTitle() { return title; }
    public Throwable getException() { return exception; }

    /**
     * This stub writes only the header, title and stack trace, whereas the game's own report also
     * adds the time and system details.
     */
    public boolean saveToFile(Path file, ReportType type) {
        StringWriter sw = new StringWriter();
        exception.printStackTrace(new PrintWriter(sw));
        try {
            Files.writeString(file, "---- " + type.header() + " ----\n\nDescription: " + title + "\n\n" + sw);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
