// The Model class represents a vehicle model.

public final class Model
{
    // Records the model's id.
    public int id;

    // Records the model's name.
    public String name;

    // Records the model's year.
    public int year;

    // Records the model's price.
    public long price;

    // Records the model's development cost.
    public long developmentCost;

    // Initializes the Model.
    public Model(int id, String name, int year, long price, long cost)
    {
        this.id = id;
        this.name = name;
        this.year = year;
        this.price = price;
        this.developmentCost = cost;
    }
}
