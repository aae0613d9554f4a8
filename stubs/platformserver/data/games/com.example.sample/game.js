// The sample game: a square that bounces across the screen and turns round where it is touched.
var canvas = qg.createCanvas();
var context = canvas.getContext('2d');
var x = 0, y = canvas.height / 2, dx = 4, size = 80;

qg.onTouchStart(function () {
    dx = -dx;
});

function frame() {
    x += dx;
    if (x < 0 || x + size > canvas.width) {
        dx = -dx;
    }
    context.fillStyle = '#202830';
    context.fillRect(0, 0, canvas.width, canvas.height);
    context.fillStyle = '#f0a020';
    context.fillRect(x, y - size / 2, size, size);
    requestAnimationFrame(frame);
}
requestAnimationFrame(frame);
