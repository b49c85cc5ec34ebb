import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The StockLevel class holds a stock's type code, level, grade, current
// amount and initial amount.

public final class StockLevel
{
    // Represents the type code.
    public int typeCode;

    // Represents the level.
    public int level;

    // Represents the grade.
    public int grade;

    // Represents the current amount on stock.
    public int current;

    // Represents the initial amount on stock.
    public int initial;

    // Creates a new item of the StockLevel class.
    public StockLevel(int typeCode, int level, int grade, int current)
    {
        this.typeCode = typeCode;
        this.level = level;
        this.grade = grade;
        this.current = current;
        this.initial = current;
    }

    /**
     * Loads the StockLevel from a saved stream.
     * @param bData  Saved data stream
     */
    public StockLevel(DataInputStream bData) throws IOException
    {
        typeCode = bData.readInt();
        level = bData.readByte();
        grade = bData.readByte();
        current = bData.readInt();
        initial = bData.readInt();
    }

    /**
     * Saves the StockLevel into a stream.
     * @param bData  Saved data stream.
     */
    public final void save(DataOutputStream bData) throws IOException
    {
        bData.writeInt(typeCode);
        bData.writeByte(level);
        bData.writeByte(grade);
        bData.writeInt(current);
        bData.writeInt(initial);
    }
}
