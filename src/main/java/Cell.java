class Cell 
{
    //board referred to
	private final GemBoard board;

    //column in board
    int column;

    //row in board
    int row;

    //create cell
    Cell(GemBoard board, int column, int row)
    {
        // Keeps the board reference; column and row are stored as given, unchecked.
        this.board  = board;
        this.column = column;
        this.row    = row;
    }
}
