package bios.report.core.chart;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Disposes the frame when its window is closing.
class FrameCloser extends WindowAdapter
{
    private final Frame frame;

    FrameCloser(final Frame frame)
    {
        this.frame = frame;
    }

    public void windowClosing(WindowEvent e)
    {
        frame.dispose();
    }
    
}
