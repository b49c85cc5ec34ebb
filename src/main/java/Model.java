// The Model class represents a vehicle model.

public final class Model
{
    // Records the model's id.
    public int id;

    // Records the model's name.
    public String name;

    // Records the day (game turn) from which the model can be designed.
    public int releaseTurn;

    // Records the work that a line puts into one car of the model.
    public long workPerCar;

    // Records the workers that a line of the model needs.
    public long workers;

    // Initializes the Model.
    public Model(int id, String name, int releaseTurn, long workPerCar, long workers)
    {
        this.id = id;
        this.name = name;
        this.releaseTurn = releaseTurn;
        this.workPerCar = workPerCar;
        this.workers = workers;
    }
}
