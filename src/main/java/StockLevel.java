import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The StockLevel class holds a building under construction or being
// pulled down: its part, its place on the part's plot, and the days left
// of all its days.

public final class StockLevel
{
    // Represents the part of the factory.
    public int building;

    // Represents the column on the plot.
    public int col;

    // Represents the row on the plot.
    public int row;

    // Represents the days left.
    public int daysLeft;

    // Represents all the days of the work.
    public int days;

    // Creates a new item of the StockLevel class.
    public StockLevel(int building, int col, int row, int days)
    {
        // daysLeft starts equal to days. The work done so far is days minus daysLeft.
        this.building = building;
        this.col = col;
        this.row = row;
        this.daysLeft = days;
        this.days = days;
    }

    /**
     * Loads the StockLevel from a saved stream.
     * @param bData  Saved data stream
     */
    public StockLevel(DataInputStream bData) throws IOException
    {
        // Fields are read in the order save writes them. col and row are stored as one byte each,
        // so they only round-trip within -128 to 127.
        building = bData.readInt();
        col = bData.readByte();
        row = bData.readByte();
        daysLeft = bData.readInt();
        days = bData.readInt();
    }

    /**
     * Saves the StockLevel into a stream.
     * @param bData  Saved data stream.
     */
    public final void save(DataOutputStream bData) throws IOException
    {
        bData.writeInt(building);
        bData.writeByte(col);
        bData.writeByte(row);
        bData.writeInt(daysLeft);
        bData.writeInt(days);
    }
}
